package com.renvozo.library.media.camera.component.videorecorder.audioprocess;

/**
 * Tempo and pitch stage for recorded audio. Set it up with init and configure before feeding
 * samples or bytes, and call release last. flush returns any output still buffered. What each int
 * result means is up to the implementation.
 */
public interface AudioProcessor {

    /**
     * Initializes the audio processor.
     */
    int init();

    /**
     * Configures the input audio format.
     *
     * @param sampleRateHz         The sample rate of input audio in Hz.
     * @param channelCount         The number of interleaved channels in input audio.
     * @param encoding             The encoding of input audio.
     */
    int configure(int sampleRateHz, int channelCount, int encoding);

    /**
     * Sets the output speed.
     * @param tempo
     */
    int setTempo(float tempo);

    /**
     * Sets the output pitch.
     * @param pitch
     */
    int setPitch(float pitch);

    /**
     * Sets the log level.
     * @param logLevel log level
     */
    int setLogLevel(int logLevel);

    /**
     * Puts input samples.
     * @param input samples
     * @param numSamples number of samples
     */
    int putSamples(float[] input, int numSamples);

    /**
     * Processes the given bytes and returns the processed bytes.
     * @param inputBytes raw bytes
     * @param byteSize number of bytes
     * @return processed bytes
     */
    byte[] processBytes(byte[] inputBytes, int byteSize);

    /**
     * Flushes any remaining data.
     *
     * @return flushed bytes
     */
    byte[] flush();

    /**
     * Releases the processor.
     */
    int release();

}

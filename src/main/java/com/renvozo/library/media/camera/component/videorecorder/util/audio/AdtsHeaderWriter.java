package com.renvozo.library.media.camera.component.videorecorder.util.audio;

/**
 * ADTS头写入器
 */

public class AdtsHeaderWriter {
    /**
     * Fills the first 7 bytes of packet, which must be at least that long. packetLen is the full
     * frame length including this 7-byte header and must fit in 13 bits, so below 8192.
     */
    public static void writeAdtsHeader(byte[] packet, int packetLen, int profile,
                                       int samplingFreqIndex, int channel) {

        packet[0] = (byte) 0xFF;
        // 0xF9 completes the sync word and sets ID=1, layer=00 and protection_absent=1, which
        // means no CRC and a 7-byte header.
        packet[1] = (byte) 0xF9;
        // （adts_fixed_header和adts_variable_header构成adts_header）
        //    adts_fixed_header,固定头部：
        //        12位SYNCWORD 同步字：0xFFF 标识这是一个ADTS帧
        packet[2] = (byte) (((profile - 1) << 6) + (samplingFreqIndex << 2) + (channel >> 2));
        //        1位ID：MPEG标识符：设置为1
        //        2位layer：00 MPEG Layer:设置为00
        //        1位protection_absent： 1    指示是否进行误码校验
        packet[3] = (byte) (((channel & 3) << 6) + (packetLen >> 11));
        //        2位Profile： 01 指示MPEG-4 Audio的哪种级别
        //        4位sampling_frequency_index：指示正在使用的采样频率
        //        1位private_bit： 0 只是个私有标识位
        //        3位channel_Configuration： 010 指定使用多少个主音频渠道
        //    adts_variable_header,变量头部：
        //        1位original-copy： 0 指示帧是原始还是拷贝
        //        1位home:    0 指示解码器编译改帧的原始数据
        //    adts_variable_header，用下面的规则复制：
        //        1位Copyright_identification_bit：0 指示是否为版权所有
        //        1位Copyright_identification_start：0 指示frame中是否复制标识
        //        13位frame_Length：frame_Length = (protection_absent == 1 ? 7 : 9) + size(AACFrame)
        //                            AACFrame即原始的aac数据块+adts头
        packet[4] = (byte) ((packetLen & 0x7FF) >> 3);
        //        11位ADTS-Buffer-fullnes：表示当前帧中每个样本可用的比特数
        //        2位number_of_frames：在当前audio_frame中AAC帧的个数
        packet[5] = (byte) (((packetLen & 7) << 5) + 0x1F);
        // Buffer fullness is set to 0x7FF across bytes 5 and 6, and number_of_frames is 0, meaning
        // one AAC frame.
        packet[6] = (byte) 0xFC;
        //        8位audio_buffersize:    缓冲区大小
    }
}

// Stand-in for the camera SDK's result of an image hub's render.
package com.renvozo.library.media.core.process.output.image;

public class ProcessResult {
}

// Stand-in for the camera SDK's detection info that goes with an image hub's input.
package com.renvozo.library.media.engine.data.image.input.detect;

public class DetectInfo {
}

// Stand-in for the camera SDK's camera layout: the view group that holds the preview.
package com.renvozo.library.media.camera;

public class MTCameraLayout {
}

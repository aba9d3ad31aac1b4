/*
 * Defines a face-detection helper: access to its engine, an init step, and a flag reporting
 * whether init has succeeded.
 */
package com.renvozo.core.mbccorelite.util.detect;

import com.renvozo.core.mbccorelite.face.MBCAIEngine;

public interface IFaceDetect {
	MBCAIEngine getFaceDetector();

	void init();

	boolean isInitReady();
}

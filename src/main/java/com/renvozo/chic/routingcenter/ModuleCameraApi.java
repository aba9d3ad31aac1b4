/*
 * Camera module contract (MODULE_CAMERA) returning CPU and GPU levels as boxed integers.
 */
package com.renvozo.chic.routingcenter;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;

@Keep
@LotusImpl("MODULE_CAMERA")
public interface ModuleCameraApi {

    Integer[] getCpuGpuLevel();

}

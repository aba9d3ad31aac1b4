/*
 * Online camera module contract (MODULE_ONLINE_CAMERA) that builds an untyped config object from a
 * name and a value.
 */
package com.renvozo.chic.routingcenter;

import androidx.annotation.Keep;

import com.renvozo.library.lotus.base.LotusImpl;

@Keep
@LotusImpl("MODULE_ONLINE_CAMERA")
public interface ModuleOnlineCameraApi {

    Object createOnlineCameraConfig(String currentName, Object value);

}

package com.renvozo.webview.mtscript;

import java.util.HashMap;

/**
 * The app's H5 settings: values handed to every page's init script, and the folder where local
 * H5 packages are unpacked.
 */
public class ProgressCallback {

    private HashMap<String, String> delegateParams;
    private String h5Path;

    public HashMap<String, String> getDelegateParams() {
        return delegateParams;
    }

    public void setDelegateParams(HashMap<String, String> params) {
        delegateParams = params;
    }

    public String getH5Path() {
        return h5Path;
    }

    public void setH5Path(String path) {
        h5Path = path;
    }
}

/*
 * Holds the app id, base URL and project id. fromContext builds them from string resources, and
 * the constructor validates the id and URL and derives the project id from the id.
 */
package remote.app;

import android.content.Context;
import android.text.TextUtils;

import com.renvozo.remote.common.RemoteUtils;
import com.renvozo.remote.components.Preconditions;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RemoteOptions {
    /**
     * For an id like x:42:android:9f, group 1 gives the project id 42. matches() requires the
     * whole id to fit, so any other id leaves the project id null.
     */
    private static final Pattern APP_ID_PATTERN = Pattern.compile("^[^:]+:([0-9]+):(android|ios|web):([0-9a-f]+)");
    private final String appId;
    private final String baseUrl;
    private final String projectId;

    private RemoteOptions(String appId, String baseUrl) {
        Preconditions.checkArgument(!isBlank(appId), "ApplicationId must be set.");
        this.appId = appId;
        if (TextUtils.isEmpty(baseUrl)) {
            baseUrl = "https://api-remote.example";
        } else if (baseUrl.endsWith("/")) {
            throw new IllegalArgumentException("请移除 base url 末尾的 `/` 字符");
        }
        this.baseUrl = baseUrl;
        this.projectId = parseProjectId(appId);
    }

    private static String parseProjectId(String appId) {
        String projectId = null;
        Matcher matcher = APP_ID_PATTERN.matcher(appId);
        if (matcher.matches()) {
            projectId = matcher.group(1);
        }
        return projectId;
    }

    /**
     * Returns null instead of throwing when resources are absent, the app id is empty, or anything
     * fails, including the constructor rejecting a blank id or a base URL ending in a slash. A
     * missing base URL resource alone is tolerated.
     */
    public static RemoteOptions fromContext(Context context) {
        if (context.getResources() == null) {
            return null;
        }
        try {
            String appId = RemoteUtils.getString(context, "meitu_remote_app_id");
            String baseUrl = null;
            try {
                baseUrl = RemoteUtils.getString(context, "meitu_remote_base_url");
            } catch (Exception e) {
                //ignore
            }
            if (TextUtils.isEmpty(appId)) {
                return null;
            }

            return new RemoteOptions(appId, baseUrl);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    public String getAppId() {
        return appId;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getProjectId() {
        return projectId;
    }
}

/*
 * Holds a set of downloadable entities keyed by unique key, together with a group-level progress
 * and state code that GroupDownloader's callbacks update as entities progress, fail or complete.
 * Progress is the integer average of the per-entity percentages, with finished entities counting
 * as 100. The shown code treats states 0 and 4 as not downloading, 2 and 5 as downloading, and 1
 * as all done. putEntity links both ways, so an entity's getAllGroups map knows every group it has
 * joined.
 */
package com.renvozo.chic.downloader.group;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.downloader.Downloadable;
import com.renvozo.library.ai.check.Enabler;
import com.renvozo.library.util.Debug.Debug;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class Group implements Serializable {
    private static final long serialVersionUID = -3283274015725683777L;
    private static final String TAG = "Group";
    public String id;
    /**
     * 下载进度
     */
    public int groupProgress = 0;
    /**
     * 下载状态
     */
    public int downloadState = 0;

    /**
     * 是否用户手动触发的下载
     */
    public boolean isManual = true;

    /**
     * 是否需要进行更新状态和发布进度，发起下载时需要设置为true
     */
    boolean needUpdate = false;

    /**
     * 检查并设置更新组内下载状态<br>
     */
    public synchronized void checkAndSetDownloadState() {
        // Recomputes state and progress from the entities. An empty group is set to 0 and returns
        // early, which also keeps the later divisions by size from dividing by zero.
        int size = entities.size();
        if (size == 0) {
            downloadState = 0;
            return;
        }
        // A group already marked 1 is checked again. Entities not in state 1, or whose files fail
        // isFileLegal, are reset to state 0 with progress 0, and any entity still not in state 1
        // drops the group to 0.
        if (downloadState == 1) {
            groupProgress = 0;
            for (GroupEntity bean : entities.values()) {
                if (bean.getCommonDownloadState() != 1 || !bean.isFileLegal()) {
                    bean.setDownloadState(0);
                    bean.setDownloadProgress(0);
                }
                if (bean.getCommonDownloadState() == 1) {
                    groupProgress += 100;
                } else {
                    groupProgress += bean.getDownloadProgress();
                }
            }
            groupProgress /= size;
            boolean result = true;
            for (GroupEntity bean : entities.values()) {
                if (bean.getCommonDownloadState() != 1) {
                    result = false;
                    break;
                }
            }
            if (!result) {
                downloadState = 0;
            }
        } else {
            // Otherwise the state is rebuilt from scratch: any entity still in the downloader
            // makes it 2, and it becomes 1 only when every entity is finished, legal and idle.
            // Example: two entities, one finished (100) and one downloading at 40, give progress
            // 70 and state 2.
            downloadState = 0;
            groupProgress = 0;
            boolean isAllDone = true;
            for (GroupEntity bean : entities.values()) {
                // An enabled Enabler entity counts as complete and skips every other check,
                // including the downloader lookup.
                if (bean instanceof Enabler && ((Enabler) bean).isEnabled()) {
                    groupProgress += 100;
                    continue;
                }

                if (bean.getCommonDownloadState() != 1) {
                    isAllDone = false;
                }

                if (bean.getCommonDownloadState() == 1 && !bean.isFileLegal()) {
                    isAllDone = false;
                    bean.setDownloadState(0);
                    bean.setDownloadProgress(0);
                }

                if (GroupDownloader.getInstance().isDownloading(bean)) {
                    downloadState = 2;
                    isAllDone = false;
                }

                if (bean.getCommonDownloadState() == 1) {
                    groupProgress += 100;
                } else {
                    groupProgress += bean.getDownloadProgress();
                }
            }

            groupProgress /= size;
            if (isAllDone) {
                downloadState = 1;
            }
        }
    }

    /**
     * 清空所有entity
     */
    public synchronized void clearEntities() {
        entities.clear();
    }

    /**
     * The consumer runs while this group's lock is held.
     */
    public synchronized void foreachEntity(EntityConsumer consumer) {
        for (Downloadable bean : entities.values()) {
            consumer.accept(bean);
        }
    }

    /**
     * Returns the map's live values view, not a snapshot, so later puts or clears show through it.
     */
    public Collection<GroupEntity> getEntities() {
        return entities.values();
    }

    public synchronized GroupEntity getEntity(String id) {
        return entities.get(id);
    }

    /**
     * True only for a non-empty group in which every entity's isNeedToDownload returns true; the
     * first false ends the scan.
     */
    public synchronized boolean isDownloaded() {
        if (entities.size() == 0) {
            return false;
        }
        for (Downloadable bean : entities.values()) {
            if (!bean.isNeedToDownload()) {
                return false;
            }
        }
        return true;
    }

    public boolean isDownloading() {
        return downloadState == 5 || downloadState == 2;
    }

    public boolean isEmpty() {
        return entities.size() <= 0;
    }

    boolean isUndownloadState() {
        return downloadState == 0 ||
                downloadState == 4;
    }

    /**
     * A repeated key replaces the earlier entity. belongsTo then registers this group in the
     * entity's group map under id, so id must be set before this call.
     */
    public synchronized void putEntity(String uniqueKey, GroupEntity bean) {
        entities.put(uniqueKey, bean);
        bean.belongsTo(this);
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            Debug.d(TAG, "Group putEntity: " + bean.getId() + " group ID: " + id);
        }
    }

    public int size() {
        return entities.size();
    }

    /**
     * Copies only the state, progress and flags; entities and id stay as they are.
     */
    public void syncDownloadState(Group other) {
        downloadState = other.downloadState;
        groupProgress = other.groupProgress;
        needUpdate = other.needUpdate;
        isManual = other.isManual;
    }

    public interface EntityConsumer {

        void accept(Downloadable downloadable);
    }

    /**
     * Keyed by each entity's unique key, and accessed under this group's monitor in the
     * synchronized methods.
     */
    private final Map<String, GroupEntity> entities = new HashMap<>(16);
}

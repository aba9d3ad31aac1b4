/*
 * Runs group downloads on top of BaseDownLoader as a single instance. startDownload queues each
 * unfinished entity of a group, and a DownloadCallback registered in the constructor turns
 * per-entity events into group events. Each entity event is fanned out to every group in the
 * entity's getAllGroups map, updating that group's progress, downloadState and needUpdate before
 * GroupListeners are notified. Listeners that return a non-empty getGroupId hear only about the
 * group with that id, compared ignoring case. needUpdate gates the progress, pause, failure and
 * start notices: startDownload sets it, and pause, failure and group completion clear it.
 */
package com.renvozo.chic.downloader.group;

import android.text.TextUtils;

import com.renvozo.chic.appconfig.AppSwitches;
import com.renvozo.chic.downloader.BaseDownLoader;
import com.renvozo.chic.downloader.DownloadException;
import com.renvozo.chic.downloader.DownloadListener;
import com.renvozo.chic.downloader.Downloadable;
import com.renvozo.chic.utils.MainThreadUtils;
import com.renvozo.library.util.Debug.Debug;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Group Downloader<br>
 * <p>
 * 下载组
 *
 */
public class GroupDownloader extends BaseDownLoader<DownloadListener> {

    /**
     * onGroupDownloaded and onGroupError receive the live list iterator, so a listener can remove
     * itself with iterator.remove() while the notifying loop continues.
     */
    public interface GroupListener {
        /**
         * 组下载开始的回调
         */
        void onGroupStart(Group group);

        /**
         * 组内素材下载成功的回调<br>
         *
         * @param downloadable 回调的素材
         */
        default void onEntitySuccess(Downloadable downloadable) {

        }

        /**
         * 组下载完成的回调
         */
        void onGroupDownloaded(Group group, ListIterator<GroupListener> iterator);

        /**
         * 组下载进度回调
         *
         * @param group    下载中的group
         * @param progress 总进度
         */
        void onGroupProgress(Group group, int progress);

        /**
         * 组下载失败的回调
         */
        void onGroupError(Group group, ListIterator<GroupListener> iterator, DownloadException exception);

        /**
         * 获取当前监听器关注的 groupId
         * 如果groupId是空，则监听该监听器所有事件
         */
        default String getGroupId() {
            // A null or empty value means the listener is told about every group.
            return null;
        }

        /**
         * 返回组下载进度回调的最小间隔回调，
         * 及groupProgress%(1.0f/返回值)==0时回调
         * 例如返回0.01f,则只会在0和100 时执行回调
         * 同理返回0.1f,则只会在10的倍数时执行回调，
         *
         * @return 返回步长
         */
        default float getProgressStep() {
            // With 1.0f the modulus is 1, so every progress change is reported; 0.5f gives 2, so
            // only even values pass.
            return 1.0f;
        }

    }

    /**
     * Registered once in the constructor, so every entity the base downloader handles passes
     * through these methods.
     */
    private class DownloadCallback implements DownloadListener {

        @Override
        public void onAdded(Downloadable config) {
            // Do nothing
        }

        @Override
        public void onProgress(Downloadable bean, int progress) {
            // Entities that are not GroupEntity carry no group links and are ignored.
            if (bean instanceof GroupEntity) {
                GroupEntity entity = (GroupEntity) bean;
                for (Group group : entity.getAllGroups().values()) {
                    if (group.size() > 0) {
                        // Progress is recomputed from all members, not only this bean. Example:
                        // entities at 100 (finished), 50 and 20 give 170 / 3 = 56 after integer
                        // division.
                        int pre = 0;
                        // 根据实体更新组的进度
                        for (Downloadable ele : group.getEntities()) {
                            if (ele.getCommonDownloadState() == 1) {
                                pre += 100;
                            } else {
                                pre += ele.getDownloadProgress();
                            }
                        }
                        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                            Debug.q("GroupDownloader", "onDownLoadProgress:pre " + pre + " size: " + group.size() + " group: " + group.id);
                        }

                        pre /= group.size();

                        // 进度未变化时不再处理
                        if (pre == group.groupProgress) {
                            // Skips only this group; the entity's other groups are still handled.
                            continue;
                        }
                        // Stored even when needUpdate is false, so the next callback compares
                        // against the latest value.
                        group.groupProgress = pre;
                        if (group.needUpdate) {
                            for (GroupListener listener : groupListeners) {
                                // 如果自定义更新率，更新符合条件的才更新
                                if (pre % (1.0f / listener.getProgressStep()) == 0) {
                                    String groupId = listener.getGroupId();
                                    if (!TextUtils.isEmpty(groupId) && !group.id.equalsIgnoreCase(groupId)) {
                                        // 此时不关注该 group，故不做处理
                                        continue;
                                    }
                                    listener.onGroupProgress(group, pre);
                                }
                            }
                        }
                        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                            Debug.q("GroupDownloader", "onDownLoadProgress: " + pre + " " + entity.getId() + " group: " + group.id + " size: " + group.size());
                        }
                    }
                }
            }
        }

        @Override
        public void onPaused(Downloadable config) {
            // Only groups with needUpdate are touched. Clearing it first means a later pause or
            // failure of another member of the same group raises no second notice.
            if (config instanceof GroupEntity) {
                final GroupEntity e = (GroupEntity) config;
                for (Group group : e.getAllGroups().values()) {
                    if (group.needUpdate) {
                        group.needUpdate = false;
                        group.downloadState = 4;
                        for (ListIterator<GroupListener> iterator = groupListeners.listIterator(); iterator.hasNext(); ) {
                            GroupListener listener = iterator.next();
                            String groupId = listener.getGroupId();
                            if (!TextUtils.isEmpty(groupId) && !group.id.equalsIgnoreCase(groupId)) {
                                // 此时不关注本组，故不做处理
                                continue;
                            }
                            // A pause reaches listeners as an error with a null exception.
                            listener.onGroupError(group, iterator, null);
                        }
                        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                            Debug.i("GroupDownloader", "onDownLoadCancel: " + e.getId() + " group: " + group.id);
                        }
                    }
                }
            }
        }

        @Override
        public void onCompleted(Downloadable bean) {
            if (bean instanceof GroupEntity) {
                // onEntitySuccess goes to every listener, with no group-id filter and no
                // needUpdate check.
                for (GroupListener listener : groupListeners) {
                    listener.onEntitySuccess(bean);
                }
                GroupEntity entity = (GroupEntity) bean;
                final Map<String, Group> groups = entity.getAllGroups();
                if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Group gp : groups.values()) {
                        stringBuilder.append(gp.id).append(',');
                    }
                    Debug.d("GroupDownloader", "onDownLoadSuccess:  material: " + entity.getId() + " in Groups: [" + stringBuilder.toString() + "]");
                }

                // Runs before the group checks, so the entity's own completion work is done before
                // onGroupDownloaded fires.
                entity.onDownLoadSuccess();

                for (Group group : groups.values()) {
                    // Every group the entity belongs to is checked, so one finished entity can
                    // complete several groups.
                    if (group.isDownloaded()) {
                        notifyGroupDownloaded(group);
                        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (GroupEntity groupEntity : group.getEntities()) {
                                stringBuilder.append(groupEntity.getId()).append(',');
                            }
                            Debug.d("GroupDownloader", "onDownLoadSuccess:  group: " + group.id + " contains materials: [" + stringBuilder.toString() + "] size: " + group.size());
                        }
                    }
                }
            }
        }

        @Override
        public void onFailed(Downloadable config, DownloadException e) {
            if (config instanceof GroupEntity) {
                final GroupEntity entity = (GroupEntity) config;
                for (Group group : entity.getAllGroups().values()) {
                    // Progress is zeroed for every group of the failed entity, including groups
                    // whose needUpdate is false.
                    group.groupProgress = 0;
                    if (group.needUpdate) {
                        group.needUpdate = false;
                        group.downloadState = 4;
                        for (ListIterator<GroupListener> iterator = groupListeners.listIterator(); iterator.hasNext(); ) {
                            GroupListener listener = iterator.next();
                            String groupId = listener.getGroupId();
                            if (!TextUtils.isEmpty(groupId) && !group.id.equalsIgnoreCase(groupId)) {
                                // 此时不关注本组，故不做处理
                                continue;
                            }
                            listener.onGroupError(group, iterator, e);
                        }
                        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                            Debug.i("GroupDownloader", "onDownLoadFail: " + entity.getId() + " group: " + group.id);
                        }
                    }
                }
            }
        }

        @Override
        public void onRemoved(Downloadable config) {
            if (config instanceof GroupEntity) {
                for (Group group : ((GroupEntity) config).getAllGroups().values()) {
                    // Fires onGroupStart once per round: the state moves to 5, which
                    // isUndownloadState rejects, so later calls for other members skip this group.
                    if (group.isUndownloadState() && group.needUpdate) {
                        group.downloadState = 5;
                        for (GroupListener listener : groupListeners) {
                            String groupId = listener.getGroupId();
                            if (!TextUtils.isEmpty(groupId) && !group.id.equalsIgnoreCase(groupId)) {
                                // 此时不关注本组，故不做处理
                                continue;
                            }
                            listener.onGroupStart(group);
                        }
                        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                            StringBuilder stringBuilder = new StringBuilder();
                            for (GroupEntity gp : group.getEntities()) {
                                stringBuilder.append(gp.getId()).append(',');
                            }
                            Debug.d("GroupDownloader", "onDownLoadStart group: " + group.id + " contains: [" + stringBuilder.toString() + "]");
                        }
                    }
                }
            }
        }

    }

    public static GroupDownloader getInstance() {
        return instance;
    }

    /**
     * Created eagerly when the class loads; the private constructor keeps it the only instance.
     */
    private static GroupDownloader instance = new GroupDownloader();

    /**
     * 另外记录一组监听器，通知组下载事件
     */
    private List<GroupListener> groupListeners = new ArrayList<>();

    private GroupDownloader() {
        // Subscribes the group callback to the base downloader's entity events.
        addListener(new DownloadCallback());
    }

    public synchronized boolean addGroupListener(GroupListener listener) {
        // Duplicates are judged by equals; returns false when the listener is already registered.
        if (!groupListeners.contains(listener)) {
            return groupListeners.add(listener);
        }
        return false;
    }

    /**
     * 下载组内素材
     *
     * @param group   组信息
     * @param manuals 手动下载 true手动点击 false自动下载
     */
    private boolean startDownload(Group group, boolean manuals) {
        // The main-thread check runs only when the net environment flag is on; otherwise calls
        // from other threads proceed without it.
        if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
            if (!MainThreadUtils.isMainThread()) {
                throw new RuntimeException("仅支持主线程发起下载！");
            }
        }
        // isManual is recorded even when the method returns false below, and it is passed to the
        // base downloader for each queued entity.
        group.isManual = manuals;
        // A group already in state 1 is not restarted.
        if (group.downloadState == 1) {
            return false;
        }

        if (group.getEntities().size() <= 0) {
            return false;
        }

        // When nothing needs queuing, every listener gets onGroupStart regardless of getGroupId,
        // and a fully finished group is completed at once. Example: three entities, two finished
        // and one downloading, give 3 - 2 - 1 = 0, so this branch runs.
        if (isAllDownloading(group) || isAllDoneOrQueued(group)) {
            group.downloadState = 5;
            group.needUpdate = true;
            for (GroupListener listener : groupListeners) {
                listener.onGroupStart(group);
            }
            if (isAllDone(group)) {
                notifyGroupDownloaded(group);
            }
            return true;
        }

        boolean shouldFireGroupStart = false;

        // Support is checked for all members before any is queued, so one unsupported entity
        // leaves the whole group unstarted.
        for (GroupEntity entity : group.getEntities()) {
            if (!entity.isSupportDownload()) {
                return false;
            }
        }

        for (GroupEntity entity : group.getEntities()) {
            // Entities already in the downloader or already finished are left alone; only the rest
            // are queued.
            if (!getInstance().isDownloading(entity)) {
                if (entity.getCommonDownloadState() != 1) {
                    if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                        Debug.d("GroupDownloader", "Start download: " + entity.getId() + " group: " + group.id);
                    }
                    group.needUpdate = true;

                    // Only the first queued entity resets the state to 0. isUndownloadState
                    // accepts 0, which lets onRemoved move the group to 5 and fire onGroupStart.
                    if (!shouldFireGroupStart) {
                        group.downloadState = 0;
                        shouldFireGroupStart = true;
                    }
                    if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                        Debug.d("GroupDownloader", "Start download material: " + entity.getId() + " group: " + group.id);
                    }
                    // The first lambda hands the entity's preprocessor result to the base
                    // downloader (true when there is none). The second hands back
                    // postprocessor.process(), also true when there is none.
                    super.downloadWithDefaultPriority(entity, (config) -> {
                        if (config instanceof GroupEntity) {
                            GroupEntity myBean = (GroupEntity) config;
                            Preprocessor preprocessor = myBean.getPreprocessor();
                            if (preprocessor != null) {
                                boolean result = preprocessor.preprocess();
                                if (!result) {
                                    if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                                        Debug.i("GroupDownloader", "Preprocessor Failed: " + config.toString());
                                    }
                                }
                                return result;
                            }
                        }
                        return true;
                    }, (config) -> {
                        GroupEntity groupEntity = (GroupEntity) config;
                        FileProcessor postprocessor = groupEntity.getPostprocessor();
                        boolean result = true;
                        if (postprocessor != null) {
                            result = postprocessor.process();
                        }
                        if (!result) {
                            if (AppSwitches.INSTANCE.isNetEnvironmentFlag()) {
                                Debug.i("GroupDownloader", "Postprocessor Failed: " + groupEntity.toString());
                            }
                        }
                        return result;
                    }, group.isManual);
                }
            }
        }
        // Reaching this point returns true, whether or not the loop queued an entity.
        return true;
    }

    /**
     * 手动点击下载<br>
     *
     * @param group 组信息
     */
    public boolean downloadManually(Group group) {
        return startDownload(group, true);
    }

    /**
     * Marks the group downloaded (state 1) and tells the listeners that follow it or every group.
     */
    private void notifyGroupDownloaded(Group group) {
        // Clearing needUpdate stops further progress, pause and failure notices for this group
        // until startDownload sets it again.
        group.needUpdate = false;
        group.downloadState = 1;
        for (ListIterator<GroupListener> iterator = groupListeners.listIterator(); iterator.hasNext(); ) {
            GroupListener listener = iterator.next();
            String groupId = listener.getGroupId();
            if (!TextUtils.isEmpty(groupId) && !group.id.equalsIgnoreCase(groupId)) {
                // 此时不关注本组，故不做处理
                continue;
            }
            listener.onGroupDownloaded(group, iterator);
        }
    }

    /**
     * True when every entity is in common state 1 and none is in the downloader.
     */
    private boolean isAllDone(Group group) {
        for (GroupEntity e : group.getEntities()) {
            if (e.getCommonDownloadState() != 1 || isDownloading(e)) {
                return false;
            }
        }
        return true;
    }

    /**
     * An empty group yields 0 and counts as all downloading; startDownload rules out empty groups
     * before calling this.
     */
    private boolean isAllDownloading(Group group) {
        int num = group.getEntities().size();
        for (GroupEntity e : group.getEntities()) {
            if (isDownloading(e)) {
                num--;
            }
        }

        // 所有任务都在下载中
        return num == 0;
    }

    /**
     * Each finished entity and each entity in the downloader lowers the count by one, and the
     * result is true only when the count lands exactly on zero.
     */
    private boolean isAllDoneOrQueued(Group group) {
        int num = group.getEntities().size();
        boolean ret;
        for (GroupEntity e : group.getEntities()) {
            if (e.getCommonDownloadState() == 1) {
                num--;
            }
            if (isDownloading(e)) {
                num--;
            }
        }

        // 所有任务都已完成或在下载中
        ret = num == 0;

        return ret;
    }

    /**
     * Matches by reference, unlike addGroupListener's equals check, and removes only the first
     * match; returns false when none is found.
     */
    public synchronized boolean removeGroupListener(GroupListener listener) {
        for (ListIterator<GroupListener> iterator = groupListeners.listIterator(); iterator.hasNext(); ) {
            if (listener == iterator.next()) {
                iterator.remove();
                return true;
            }
        }
        return false;
    }

}

/*
 * Contract for an item that leads its own group. getGroup and wrapGroup build a Group keyed by
 * getId, fill it through generateExtraDownloadEntity and then add the entity itself. putEntity's
 * call to belongsTo records the group in getAllGroups.
 */
package com.renvozo.chic.downloader.group;

import com.renvozo.chic.downloader.Downloadable;

import java.util.Map;

/**
 * 组素材信息<br>
 * <p>
 * <p>
 * 需要添加进组内下载的，继承这个接口<br>
 */
public interface GroupEntity extends Downloadable {

    /**
     * 获取标识，同时用作组的 id
     */
    String getId();

    /**
     * 生成所有与组相关的下载实体<br>
     * 所需要的下载都要转换成下载实体并放进组内
     */
    void generateExtraDownloadEntity(Group parent);

    Map<String, Group> getAllGroups();

    /**
     * Returns null when there is no group map; a missing group is built through wrapGroup.
     */
    default Group getGroup() {
        if (getAllGroups() == null) {
            return null;
        }
        Group group = getAllGroups().get(getId());
        if (group == null) {
            return wrapGroup();
        }
        return group;
    }

    /**
     * 重新组合group
     */
    default void refreshGroup() {
        wrapGroup();
    }

    // 确保存在该组，并生成存在该组内的所有 Downloadable 并以 key 放置进去
    default Group wrapGroup() {
        // A reused group keeps its object but loses its old members; a new group reaches
        // getAllGroups only through putEntity calling belongsTo.
        Group group = getAllGroups().get(getId());
        if (group == null) {
            group = new Group();
        }
        group.clearEntities();
        group.id = getId();
        generateExtraDownloadEntity(group);
        group.putEntity(getUniqueKey(), this);
        // Any in-progress state is overwritten with 1 or 0.
        group.downloadState = group.isDownloaded() ? 1 : 0;
        return group;
    }

    default Group belongsTo(Group group) {
        // Returns the group previously stored under the same id, or null.
        return getAllGroups().put(group.id, group);
    }

    /**
     * 文件完整性检测。
     */
    boolean isFileLegal();

    /**
     * 下载成功的回调
     */
    default void onDownLoadSuccess() {

    }

    /**
     * 返回该素材的预处理器，默认返回null
     *
     * @return 预处理器
     */
    default Preprocessor getPreprocessor() {
        return null;
    }

    /**
     * 返回该素材的后处理器
     *
     * @return 后处理器
     */
    FileProcessor getPostprocessor();

    /**
     * 是否可以自动下载
     */
    default boolean canAutoDownload() {
        return isSupportDownload();
    }
}

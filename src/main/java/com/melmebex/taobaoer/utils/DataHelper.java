/*
 * Holds one process-wide set of flags that one page sets to ask another to reload. getTempData
 * always returns the same TempData, so a flag set on one screen is seen by every other until
 * someone resets it. All flags start false and are not persisted, so they are lost when the
 * process ends.
 */
package com.melmebex.taobaoer.utils;

/**
 * 进程内的临时标记：哪些页面的数据需要刷新
 */
public class DataHelper {
    /**
     * Created once when the class loads and never replaced.
     */
    private static final TempData TEMP_DATA = new TempData();

    public static TempData getTempData() {
        return TEMP_DATA;
    }

    public static class TempData {
        private boolean needUpdateUserInfo;
        private boolean needUpdateMain;
        private boolean needUpdatePpsg;
        private boolean needUpdateMallCollectList;

        public boolean getNeedUpdateUserInfo() {
            return needUpdateUserInfo;
        }

        public void setNeedUpdateUserInfo(boolean needUpdateUserInfo) {
            this.needUpdateUserInfo = needUpdateUserInfo;
        }

        public boolean getNeedUpdateMain() {
            return needUpdateMain;
        }

        public void setNeedUpdateMain(boolean needUpdateMain) {
            this.needUpdateMain = needUpdateMain;
        }

        public boolean getNeedUpdatePpsg() {
            return needUpdatePpsg;
        }

        public void setNeedUpdatePpsg(boolean needUpdatePpsg) {
            this.needUpdatePpsg = needUpdatePpsg;
        }

        public boolean getNeedUpdateMallCollectList() {
            return needUpdateMallCollectList;
        }

        public void setNeedUpdateMallCollectList(boolean needUpdateMallCollectList) {
            this.needUpdateMallCollectList = needUpdateMallCollectList;
        }
    }
}

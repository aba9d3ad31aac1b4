/*
 * Mutable set of reporting and printing options whose setters return the same instance so calls
 * can be chained. With the no-argument constructor, reporting and printing start enabled,
 * query-result printing and privacy agreement start disabled, and gid starts as null.
 */
package com.renvozo.behaviorhooks.report;

public class HookBuilder {
    private String gid;
    private boolean reportEnable = true;
    private boolean printEnable = true;
    private boolean printQueryResult;
    private boolean agreePrivacy;

    public HookBuilder() {
    }

    /**
     * The argument order differs from the field order: isReport is the last parameter, and it sets
     * reportEnable.
     */
    public HookBuilder(boolean agreePrivacy, String gid, boolean printEnable, boolean printQueryResult, boolean isReport) {
        this.agreePrivacy = agreePrivacy;
        this.gid = gid;
        this.reportEnable = isReport;
        this.printEnable = printEnable;
        this.printQueryResult = printQueryResult;
    }

    public String getGid() {
        return gid;
    }

    public boolean isReportEnable() {
        return reportEnable;
    }

    public boolean isPrintEnable() {
        return printEnable;
    }

    public boolean isPrintQueryResult() {
        return printQueryResult;
    }

    public boolean isAgreePrivacy() {
        return agreePrivacy;
    }

    public HookBuilder setGid(String gid) {
        this.gid = gid;
        return this;
    }

    public HookBuilder setReportEnable(boolean reportEnable) {
        this.reportEnable = reportEnable;
        return this;
    }

    public HookBuilder setPrintEnable(boolean printEnable) {
        this.printEnable = printEnable;
        return this;
    }

    public HookBuilder setPrintQueryResult(boolean printQueryResult) {
        this.printQueryResult = printQueryResult;
        return this;
    }

    public HookBuilder setAgreePrivacy(boolean agreePrivacy) {
        this.agreePrivacy = agreePrivacy;
        return this;
    }

}

/*
 * Defines the A/B testing service contract and the value types it returns. AbInfo holds a version
 * string and an ordered array of AbCode entries, each an integer code paired with a count. Both
 * types can be parsed from JSON shaped like {"version": ..., "ab_codes": [{"code": n, "count": n},
 * ...]}. joinCodes turns the codes into the comma-separated text that saveCodes implementations
 * split again.
 */
package com.renvozo.remote.connector.meepo;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A/B 测试平台版本服务。
 */
public interface AbTestingService {

    /**
     * 加载 A/B 测试信息，无可用信息时返回 null。
     */
    AbTestingService.AbInfo loadInfo();

    /**
     * Takes codes as comma-separated integers; LibraryAbTestingService splits them on a comma
     * followed by optional spaces.
     */
    void saveCodes(String codes);

    final class AbInfo {
        private final String version;
        private final AbCode[] codes;

        AbInfo(String version, AbCode... codes) {
            this.version = version;
            this.codes = codes;
        }

        /**
         * Throws JSONException if version or ab_codes is missing or has the wrong type, so a
         * caller gets either a complete AbInfo or an exception.
         */
        AbInfo(JSONObject json) throws JSONException {
            this(json.getString("version"), AbCode.parseArray(json.getJSONArray("ab_codes")));
        }

        /**
         * Joins only the code values, in array order, and drops the counts: entries (3,1) and
         * (7,2) give "3,7". An empty array gives null rather than an empty string.
         */
        public String joinCodes() {
            if (codes.length == 0) {
                return null;
            }
            final StringBuilder builder = new StringBuilder();
            for (int i = 0; i < codes.length; i++) {
                builder.append(codes[i].code);
                if (i + 1 < codes.length) {
                    builder.append(',');
                }
            }
            return builder.toString();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || AbInfo.class != o.getClass()) return false;
            AbInfo abInfo = (AbInfo) o;
            // Versions match when both are null or both are equal. The codes must then match
            // element by element in the same order.
            if (version != null ? !version.equals(abInfo.version) : abInfo.version != null) return false;
            return Arrays.equals(codes, abInfo.codes);
        }

        @Override
        public int hashCode() {
            int result = version != null ? version.hashCode() : 0;
            result = 31 * result + Arrays.hashCode(codes);
            return result;
        }

        @Override
        public String toString() {
            return "AbInfo{" +
                "version='" + version + '\'' +
                ", codes=" + Arrays.toString(codes) +
                '}';
        }
    }

    final class AbCode {
        private final int code;
        private final int count;

        AbCode(int code, int count) {
            this.code = code;
            this.count = count;
        }

        AbCode(JSONObject json) throws JSONException {
            this(json.getInt("code"), json.getInt("count"));
        }

        /**
         * A null or empty array yields an empty AbCode array, never null, so joinCodes on the
         * result sees length 0 and returns null. An element missing code or count aborts the whole
         * parse with JSONException.
         */
        static AbCode[] parseArray(JSONArray array) throws JSONException {
            if (array == null || array.length() == 0) {
                return new AbCode[] {};
            }
            final AbCode[] abCodes = new AbCode[array.length()];
            for (int i = 0; i < array.length(); i++) {
                abCodes[i] = new AbCode(array.getJSONObject(i));
            }
            return abCodes;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || AbCode.class != o.getClass()) return false;

            AbCode abCode = (AbCode) o;

            if (code != abCode.code) return false;
            return count == abCode.count;
        }

        @Override
        public int hashCode() {
            int result = code;
            result = 31 * result + count;
            return result;
        }

        @Override
        public String toString() {
            return "AbCode{" +
                "code=" + code +
                ", count=" + count +
                '}';
        }
    }

}

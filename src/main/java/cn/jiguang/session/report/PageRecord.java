/*
 * An immutable pair of a page name and a count of seconds.
 */
package cn.jiguang.session.report;

final class PageRecord {
    final String pageName;
    final long seconds;

    PageRecord(String pageName, long seconds) {
        this.pageName = pageName;
        this.seconds = seconds;
    }
}

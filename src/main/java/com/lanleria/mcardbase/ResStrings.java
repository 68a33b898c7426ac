/*
 * Sixteen static final fields alias R.string ids, so code can pass them wherever a string resource
 * id is expected, such as Context.getString; each value is an id, not the text.
 */
package com.lanleria.mcardbase;

// Holds the string ids (R.string) under the names the code uses.
public final class ResStrings
{
    public static final int ERROR_CODE = R.string.ERROR_CODE;
    public static final int exitLabel = R.string.exitLabel;
    public static final int LICENSE_ALLOWED = R.string.LICENSE_ALLOWED;
    public static final int LICENSE_DENIED = R.string.LICENSE_DENIED;
    public static final int licenseFailedMessage = R.string.licenseFailedMessage;
    public static final int licenseRetryMessage = R.string.licenseRetryMessage;
    public static final int licenseTitle = R.string.licenseTitle;
    public static final int offlineMessage = R.string.offlineMessage;
    public static final int retryLabel = R.string.retryLabel;
    /**
     * termsParagraph1 to termsParagraph6 are six separate ids, so adding a paragraph needs a new
     * field here.
     */
    public static final int termsParagraph1 = R.string.termsParagraph1;
    public static final int termsParagraph2 = R.string.termsParagraph2;
    public static final int termsParagraph3 = R.string.termsParagraph3;
    public static final int termsParagraph4 = R.string.termsParagraph4;
    public static final int termsParagraph5 = R.string.termsParagraph5;
    public static final int termsParagraph6 = R.string.termsParagraph6;
    public static final int visitWebsiteLabel = R.string.visitWebsiteLabel;
}

// Stand-in for JPush's JPushMessage: the result of an alias operation.
package cn.jpush.android.api;

/**
 * An alias operation's answer: the alias (null after a delete) and the error code (0 on success).
 */
public class JPushMessage {
    /**
     * No sequence here; JPush's JPushMessage also has getSequence.
     */
    private final String alias;
    private final int errorCode;

    public JPushMessage(String alias, int errorCode) {
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public int getErrorCode() {
        return errorCode;
    }
}

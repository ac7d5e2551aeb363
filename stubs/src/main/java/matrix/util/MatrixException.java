/*
 * Stand-in for the platform class matrix.util.MatrixException (the host, not part of this project): see README.
 */
package matrix.util;

/**
 * Collects text passed to addMessage and appends it, one line per call, after the constructor
 * message that getMessage returns.
 */
public class MatrixException extends java.lang.Exception {
    private final java.lang.StringBuilder _messages = new java.lang.StringBuilder();
    public MatrixException() {
    }
    public MatrixException(matrix.util.MatrixException p0) {
        super(p0.getMessage(), p0);
    }
    public MatrixException(com.matrixone.apps.domain.util.FrameworkException p0) {
        super(p0.getMessage(), p0);
    }
    public MatrixException(java.lang.String p0) {
        super(p0);
    }
    public MatrixException(java.lang.Exception p0) {
        super(p0.getMessage(), p0);
    }
    public MatrixException(com.lanvebex.federated_search.exceptions.FederatedSearchException p0) {
        super(p0.getMessage(), p0);
    }
    public MatrixException(java.lang.String p0, java.lang.Exception p1) {
        super(p0, p1);
    }
    public void addMessage(java.lang.String p0) throws com.matrixone.apps.domain.util.FrameworkException {
        _messages.append(_messages.length() == 0 && super.getMessage() == null ? "" : "\n").append(p0);
    }
    @Override
    public java.lang.String getMessage() {
        return super.getMessage() == null ? (_messages.length() == 0 ? null : _messages.toString()) : super.getMessage() + _messages;
    }
}

/*
 * Stand-in for the platform class matrix.util.StringList (the host, not part of this project): see README.
 */
package matrix.util;

/**
 * ArrayList of strings with delegating helpers; firstElement on an empty list throws
 * IndexOutOfBoundsException.
 */
public class StringList extends java.util.ArrayList<java.lang.String> {
    public StringList() {
    }
    public StringList(java.lang.String[] p0) {
        super(java.util.Arrays.asList(p0));
    }
    public StringList(int p0) {
        super(p0);
    }
    public StringList(java.lang.String p0) {
        add(p0);
    }
    public java.lang.String firstElement() throws matrix.util.MatrixException {
        return get(0);
    }
    public void addElement(java.lang.String p0) throws com.matrixone.apps.domain.util.FrameworkException {
        add(p0);
    }
    public java.lang.String elementAt(int p0) {
        return get(p0);
    }
    public void addAll(java.lang.String[] p0) {
        addAll(java.util.Arrays.asList(p0));
    }
    public java.lang.String join(java.lang.String p0) {
        return java.lang.String.join(p0, this);
    }
}

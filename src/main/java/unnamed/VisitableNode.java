/*
 * A Node carrying a settable file path, whose accept passes the node itself to the visitor's visit
 * method.
 */
package unnamed;

public class VisitableNode extends Node {

    public String filePath;

    @Override
    public void accept(NodeVisitor nodeVisitor) {
        nodeVisitor.visit(this);
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePaths) {
        this.filePath = filePaths;
    }
}

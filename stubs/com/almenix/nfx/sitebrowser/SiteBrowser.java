// Stand-in for the site-design program's libraries, not the real thing: a tree of the site's
// pages to pick one from.
package com.almenix.nfx.sitebrowser;

import com.almenix.nfc.api.DNode;
import com.almenix.nfx.util.ComponentExceptionHandler;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class SiteBrowser {

    private JTree tree;

    /** Shows the open site, from its home page; each tree node's user object is its DNode. */
    public SiteBrowser(String title, String codeBase, ComponentExceptionHandler handler) {
        tree = new JTree(createTreeNode(new DNode().getHomeNode()));
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    private static DefaultMutableTreeNode createTreeNode(DNode page) {
        DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(page);
        for (DNode child = page.getFirstChildNode(); child != null; child = child.getNextSiblingNode()) {
            treeNode.add(createTreeNode(child));
        }
        return treeNode;
    }

    public JTree getTree() {
        return tree;
    }

    /** The selected page, null if none is selected. */
    public DNode getSelectedNode() {
        TreePath path = tree.getSelectionPath();
        return path == null ? null : (DNode) ((DefaultMutableTreeNode) path.getLastPathComponent()).getUserObject();
    }
}

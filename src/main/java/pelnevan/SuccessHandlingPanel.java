package pelnevan;

import com.almenix.nfc.api.DMessageBox;
import com.almenix.nfc.api.DNode;
import com.almenix.nfx.sitebrowser.SiteBrowser;
import com.almenix.nfx.util.ComponentExceptionHandler;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * A panel used to select the page that is shown in case of success.
 */
public final class SuccessHandlingPanel extends JPanel {

    /**
     * The label above the site tree. 
     */
    public JLabel successLabel;
    /**
     * Stays null if building the browser throws; the page given in selectedAssetId is then kept.
     */
    private SiteBrowser siteBrowser;
    public int selectedAssetId;
    
    /**
     * The constructor of that class.
     */
    public SuccessHandlingPanel() {
        buildUi();
    }
    
    /**
     * Set the title of the panel.
     * @param title the title String
     */
    public final void setPanelTitle(String title) {
        // Five pixels of padding inside the titled border, the same as the one buildUi sets.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(title), BorderFactory.createEmptyBorder(5,5,5,5)));
    }
    
    /**
     * Set the text of the label. 
     * @param text The label text.
     */
    public final void setSuccessText(String text) {
        successLabel.setText(text);
    }
    
    /**
     * An accessor to get the asset id of the selected node.
     * @return The asset id of the selected node.
     */
    public final int getSelectedAssetId() {
        // Gets the id by adding the selected node's asset through the shared asset manager.
        return siteBrowser == null ? selectedAssetId : AppContext.assetManager.AddAsset(siteBrowser.getSelectedNode());
    }
    
    public final void buildUi() {
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(AppContext.resources.getString("label.successhandlingpanel.successhandling")), BorderFactory.createEmptyBorder(5,5,5,5)));
        successLabel = new JLabel(AppContext.resources.getString("label.successhandlingpanel.incaseofsuccess"));
        successLabel.setAlignmentX(LEFT_ALIGNMENT);
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(successLabel);
        add(Box.createRigidArea(new Dimension(0,5)));

        // An error from creating the browser is shown to the user, and the panel is then shown with
        // the label alone.
        ComponentExceptionHandler exceptionHandler = new ComponentExceptionHandler(null);

        try {
	        siteBrowser = new SiteBrowser("", AppContext.startPath, exceptionHandler);
	        JScrollPane scroller = new JScrollPane(siteBrowser.getTree());
	        scroller.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);        
	        scroller.setMinimumSize(new Dimension(100,200));
	        scroller.setPreferredSize(new Dimension(100,200));
	        scroller.setAlignmentX(LEFT_ALIGNMENT);
	        
	        add(scroller);
        }
        catch (com.almenix.nfx.util.InternalError ex) {
            new DMessageBox().Alert("could not show the site: " + ex);
        } catch (Throwable t) {
            new DMessageBox().Alert("could not show the site: " + t);
        }
        
        ComponentFonts.applySmallFont(this);
    }
    
    /**
     * Select the row of the asset given by selectedAssetId.
     */
    public final void selectAssetRow() {
    	try {
	    	// The row count is read again on each pass because expanding a row adds its children
	    	// as new rows below it, so the whole tree ends up open.
	    	for (int row = 0; row < siteBrowser.getTree().getRowCount(); row++) {
	    		siteBrowser.getTree().expandRow(row);
	    	}
	    	
	    	
	    	int rows = siteBrowser.getTree().getRowCount();
	    	// An id of -1 means nothing is selected; the tree is still expanded first.
	    	if (selectedAssetId == -1) {
	    		return;
	    	}
	    	
	    	for (int row = 0; row < rows; row++) {
	    		TreePath treePath = siteBrowser.getTree().getPathForRow(row);
	    		// Looks at every node along the row's path, not only the last one, so a row
	    		// matches when any of its ancestors has the id.
	    		for (int i = 0; i < treePath.getPathCount(); i++) {
	    			DefaultMutableTreeNode node = (DefaultMutableTreeNode)treePath.getPathComponent(i);
	    			DNode assetNode = (DNode)node.getUserObject();
	    			int assetId = AppContext.assetManager.AddAsset(assetNode);
	    			if (selectedAssetId == assetId) {
	    	    		siteBrowser.getTree().scrollRowToVisible(row);
	    				siteBrowser.getTree().clearSelection();
	    				siteBrowser.getTree().addSelectionRow(row);
	    				// Setting row to rows ends the outer loop as well, so only the first
	    				// matching row is selected.
	    				row = rows;
	    				break;
	    			}
	    		}
	    	}
    	}
    	catch (Throwable ex) {
    		//Ignore
    	}
    }
}

package com.renvaza.common.components.treebook;

import java.util.EventObject;

import javax.swing.tree.TreeNode;

/**
 * An event triggered by a treebook
 */
public class TreeBookModelEvent extends EventObject {
	
	/**
	 * Not final: setSelectedNode can replace it after the event is built.
	 */
	private TreeNode selectedNode ;
	
    /**
     * selectedNode may differ from the source, which is the object firing the event.
     */
    public TreeBookModelEvent(Object source, TreeNode selectedNode){
        super(source) ;
        this.selectedNode = selectedNode ;
    }
    
    /**
     * Sets the selected node for this event.
     * @param selectedNode The selected node
     */
    public void setSelectedNode(TreeNode selectedNode){
    	this.selectedNode = selectedNode ;
    }
    
	/**
	 * Asks the event the selected node
	 * @return TreeNode The selected node
	 */
	public TreeNode getSelectedTreeNode(){
        return selectedNode ;
    }
}

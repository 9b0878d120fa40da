/*
 * Fans one action out to a list of child containers and gathers their results. preAction1 builds
 * one child action per container, in list order, and stores that list as user data on the parent
 * action. doAction1 and postAction1 read the list back and pair entry i with container i, so the
 * child list must not change between the phases. Agent and enabled state are also passed down to
 * every child.
 */
package com.renvaza.deviceMgmt.basedialog;

import com.renvaza.deviceMgmt.utils.AgentModel;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractMultiDataManager extends AbstractContainer {
  private List<SNMPContainer> managedContainer = new ArrayList<SNMPContainer>();

  public void setAgent(AgentModel agent) {
    super.setAgent(agent);
    for (final SNMPContainer container : managedContainer) {
      container.setAgent(agent);
    }
  }
  
  public int getMContainerSize() {
    return managedContainer.size();
  }

  public void add(SNMPContainer container) {
    managedContainer.add(container);
  }

  public void remove(SNMPContainer container) {
    managedContainer.remove(container);
  }

  public SNMPContainer get(int index) {
    return managedContainer.get(index);
  }

  /**
   * Removes every child whose component is the given one, compared by identity rather than equals.
   */
  void remove(Component component) {
		// iterate over a copy, the list is modified inside the loop
		for (final SNMPContainer container : new ArrayList<SNMPContainer>(managedContainer)){
			if (container.getComponent()==component){
				remove(container);
			}
		}
  }

  public static class MultiUserData implements UserData {
    private List<SNMPContainer.Action> actionList;
    
    /**
     * Shares the action list of another MultiUserData. A null argument leaves the list null, and
     * any other type throws IllegalArgumentException carrying that class name.
     */
    public MultiUserData(UserData userData) {
			if (userData!=null) {
				if (!(userData instanceof MultiUserData)) {
					throw new IllegalArgumentException(userData.getClass().getName());
				}
				actionList = ((MultiUserData)userData).actionList;
			}
    }
    
    protected MultiUserData(List<SNMPContainer.Action> actionList) {
      this.actionList = actionList;
    }
  }

  MultiUserData createUserObject(List<SNMPContainer.Action> actionList) {
    return new MultiUserData(actionList);
  }

  MultiUserData getUserObject(SNMPContainer.Action action) {
    return (MultiUserData)action.getUserData();
  }

  void setUserData(SNMPContainer.Action action, UserData userData) {
		action.setUserData(userData);
  }

  @Override
	public void preAction1(SNMPContainer.Action action) {
    List<SNMPContainer.Action> list = new ArrayList<SNMPContainer.Action>();
    for (SNMPContainer container : managedContainer){
			SNMPContainer.Action cAction = createAction(action.getOperation());
      container.preAction(cAction);
      // The first child that clears its flag clears the parent's flag and returns early, so later
      // children are not asked and no user data is stored.
      if (!cAction.isDoAction()){
				action.setDoAction(false);
        return;
      } else {
        list.add(cAction);
      }
    }
    setUserData(action, createUserObject(list));
	}

  @Override
	public void doAction1(SNMPContainer.Action action) throws Exception {
    List<SNMPContainer.Action> actionList = getUserObject(action).actionList;
    // Relies on preAction1 having stored one action per container in the same order; with two
    // containers, container 1 gets actionList.get(1).
    for (int i=0; i<managedContainer.size(); i++) {
			SNMPContainer container = managedContainer.get(i);
      container.doAction(actionList.get(i));
    }
	}

	@Override
	public void postAction1(SNMPContainer.Action action) {
    List<SNMPContainer.Action> actionList = getUserObject(action).actionList;

    for (int i=0; i<managedContainer.size(); i++) {
			SNMPContainer container = managedContainer.get(i);
      container.postAction(actionList.get(i));
    }
	}
  @Override
	public void setEnabled(boolean enabled) {
		// Sets the flag on each child only; no other state is touched here.
		for (int i=0; i<managedContainer.size(); i++) {
			SNMPContainer container = managedContainer.get(i);
			container.setEnabled(enabled);
		}
	}
}

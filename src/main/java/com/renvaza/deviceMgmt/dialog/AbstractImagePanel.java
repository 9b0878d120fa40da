/*
 * Draws a device image and places small per-port view panels over it, using values from an agent's
 * SNMP tables. setAgent caches the agent and its system, group and module tables. showValues then
 * runs checkImage, which swaps in the subclass's image for the reported product, and deleteModule,
 * which clears module markers and hides port panels. It then walks the module table under its
 * lock, calling showModule for each entry, and refreshes every port panel. Subclasses supply the
 * port positions and the image, and the vp array, maxPortPerModule and zoomfactor that showModule
 * indexes and scales with.
 */
package com.renvaza.deviceMgmt.dialog;

import com.renvaza.common.utils.Oid;
import com.renvaza.deviceMgmt.HmProduct;
import com.renvaza.deviceMgmt.utils.AgentModel;
import com.renvaza.network.snmp.table.MibTable;
import com.renvaza.network.snmp.table.MibTableEntry;
import com.renvaza.network.snmp.table.MibTableEntryException;

import java.awt.BorderLayout;
import java.awt.LayoutManager;
import java.util.Iterator;

import javax.swing.JPanel;

public abstract class AbstractImagePanel
    extends JPanel
    implements AgentModelViewer
{
    protected JPanel imagePanel;

    protected DeviceImage deviceImage;

    private MibTable hmSystemTable;

    protected MibTable sysModuleTable;

    protected MibTableEntry hmSysGroupEntry;

    protected IfMauViewPanel[] vp;

    protected AgentModel agent;

    protected int maxPortPerModule;

    protected double zoomfactor;

    public AbstractImagePanel()
    {
        initGUI();
    }

    protected abstract int getPortCount();

    protected abstract int[][] getPortPosition(int product,
                                               int modType,
                                               int modPos);

    protected abstract DeviceImage getDeviceImage(int product,
                                                  String optionProduct);

    /**
     * Initialize the GUI.
     */
    private void initGUI()
    {
        setLayout(new BorderLayout());
        {
            // The null layout lets port panels be placed at exact pixel positions with setBounds
            // over the device image.
            add("Center", imagePanel = new JPanel((LayoutManager) null));

            // A placeholder image keeps deviceImage non-null before any agent is set, so later
            // calls can use it.
            setDrawingArea(new NullDeviceImage());
        }
    }

    protected void setDrawingArea(DeviceImage d)
    {
        // The previous image component is removed first so that only one image sits in the panel
        // at a time.
        if (deviceImage != null) {
            imagePanel.remove(deviceImage.getComponent());
        }

        deviceImage = d;

        imagePanel.add(deviceImage.getComponent());
        imagePanel.setPreferredSize(deviceImage.getComponent()
                                               .getPreferredSize());

        // With a null layout nothing revalidates on its own, so the panel is invalidated and
        // repainted after the swap.
        imagePanel.invalidate();
        imagePanel.repaint();
    }

    public void load()
    {

    }

    public void destroy()
    {

    }

    private void setHmSystemTable(MibTable hmSystemTable)
    {
        this.hmSystemTable = hmSystemTable;
    }

    private void setHmSysGroupEntry(MibTableEntry hmSysGroupEntry)
    {
        this.hmSysGroupEntry = hmSysGroupEntry;
    }

    protected void deleteModule()
    {
        // Without a system entry or product there is no module capacity, so only the port panels
        // are hidden.
        if (getHmSystemEntry() != null) {
            Integer sysProduct = (Integer) getHmSystemEntry().getValue("hmSysProduct");

            if (sysProduct == null) {
                return;
            }

            int moduleCapacity = HmProduct.getModuleCapacity(sysProduct);

            int i = 0;
            // Module positions are 1-based: a capacity of 4 deletes modules 1, 2, 3 and 4.
            while (i < moduleCapacity) {
                deviceImage.deleteModule(i + 1);
                ++i;
            }
        }

        if (vp != null) {
            for (int i = 0; i < vp.length; i++) {
                if (vp[i] != null) {
                    // Panels are only hidden here; showModule removes and replaces the ones it
                    // redraws.
                    vp[i].setVisible(false);
                }
            }
        }
    }

    /**
     * 
     * @param agent
     *          The agent whose tables are displayed.
     */
    public void setAgent(AgentModel agent)
    {
        this.agent = agent;
        setHmSystemTable(agent.getTable("hmSystemTable"));
        // The group entry at index 1 is created if the table lacks it.
        setHmSysGroupEntry(agent.getTable("hmSysGroupEntry").getOrCreateEntry(new Oid(1)));
        sysModuleTable = agent.getTable("hmSysModuleEntry");
        
    }

    /**
     * Draws a module and the views of its ports.
     * 
     * @param sysModuleEntry
     *          The module entry.
     */
    protected void showModule(MibTableEntry sysModuleEntry)
    {
        Integer modType = (Integer) sysModuleEntry.getValue("hmSysModType");
        if ((modType == null) || (getSysProduct() == null)) {
            return;
        }

        Oid instance = sysModuleEntry.getIndex();
        // The last node of the entry's index is taken as the module's slot position.
        int modPos = (int) instance.getNodeAt(instance.getSize() - 1);

        if (sysModuleEntry.containsAttributeName("hmSysModStatus")) 
        {
            Integer modStatus = (Integer) sysModuleEntry.getValue("hmSysModStatus");
            Integer enabled = (Integer) sysModuleEntry.getValue("hmSysModAdminState");
            Integer slotcount = (Integer) sysModuleEntry.getValue("hmSysModNumOfPorts");

            if (modStatus != null) {

                deviceImage.showModule(modType, modPos, modStatus, (enabled.intValue() == 1), slotcount);

                Integer numOfPorts = (Integer) sysModuleEntry.getValue("hmSysModNumOfPorts");

                instance = sysModuleEntry.getIndex();
                modPos = (int) instance.getNodeAt(instance.getSize() - 1);

                // Ports are numbered in blocks of maxPortPerModule per slot: with modPos 3 and 8
                // ports per module the first port is 17, and index drops to 16 as the zero-based
                // array slot.
                int index = 1 + ((modPos - 1) * maxPortPerModule);

                int modulePos = modPos;
                int[][] portPoint = getPortPosition(getSysProduct(),
                                                    modType,
                                                    modulePos);
                index = index - 1;

                if (portPoint == null) {
                    return;
                }

                // Runs once per entry of portPoint, filling vp[index] onward and giving each panel
                // the 1-based port number i + 1.
                for (int i = index; i - index < portPoint.length; i++) {

                    // Any panel from an earlier pass is removed so repeated calls do not stack
                    // panels on the image.
                    if (vp[i] != null) {
                        imagePanel.remove(vp[i]);
                        vp[i] = null;
                    }
                    vp[i] = createIfMauViewPanel();
                    vp[i].setIndex((i + 1), 1);
                    vp[i].setAgent(agent);
                    // Index 0 puts the panel at the top of the z-order, so it paints over the
                    // device image.
                    imagePanel.add(vp[i],0);
                    // Positions are scaled by zoomfactor while the size stays 16 by 16 pixels: a
                    // point (40, 20) at zoom 1.5 lands at (60, 30).
                    vp[i].setBounds((int) (portPoint[i - index][0] * zoomfactor),
                                    (int) (portPoint[i - index][1] * zoomfactor),
                                    16,
                                    16);
                }
            }
        }
    }

    public void showValues()
    {
        checkImage();
        deleteModule();

        Iterator it = sysModuleTable.getIterator();

        // The table lock is held while modules are drawn and panels updated, so the table is not
        // changed by other code that takes the same lock during the walk.
        synchronized (sysModuleTable.getTableLock()) {
            MibTableEntry entry;
            while (it.hasNext()) {
                entry = (MibTableEntry) it.next();
                showModule(entry);
            }
            for (int i = 0; i < vp.length; i++) {
                if (vp[i] != null) {
                    vp[i].updateDisplay();
                }
            }
        }
    }

    protected IfMauViewPanel createIfMauViewPanel()
    {
        return new IfMauViewPanel();
    }

    private MibTableEntry getHmSystemEntry()
    {
        MibTableEntry m;
        try {
            // The system table's single row is read at index 0; a lookup failure yields null,
            // which callers treat as an unknown product.
            m = hmSystemTable.getEntry(new Oid(0));
        } catch (MibTableEntryException e) {
            return null;
        }
        return m;
    }

    protected Integer getSysProduct()
    {
        return (getHmSystemEntry() == null) ? null
            : ((Integer) getHmSystemEntry().getValue("hmSysProduct"));
    }

    protected void checkImage()
    {
        Integer product = getSysProduct();
        if (product != null) {
            // removeAll also drops all port panels; the loop in showValues then adds new ones for
            // each module it draws.
            imagePanel.removeAll();
            setDrawingArea(getDeviceImage(product, null));
            
        }
    }
}

/*
 * Draws the front panel of one family of devices, plus a back panel where present, and picks the
 * port layout from the product number read over SNMP. addPorts() clears both panels, then a
 * ruggedized or workgroup builder walks the physical interface indices upward from 1. Each builder
 * wraps consecutive runs in port blocks and advances ifIndexStart by each block's size. Ports at
 * the top of the index range are reserved first (two X ports, or one back-panel service port) so
 * the front-panel loops stop before them. After building, each builder compares the indices
 * consumed with the last interface index and logs a warning when they differ.
 */
package com.renvaza.deviceMgmt.dialog2.deviceView;

import com.renvaza.common.utils.DataLoader;
import com.renvaza.deviceMgmt.utils.oem.CompanyDefaults;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class RuggedizedWorkgroupDevice extends RackDevice {
    
    /**
     * Two rows of four ports: models 0, 2, 4 and 6 on top with north labels, models 1, 3, 5 and 7
     * below with south labels.
     */
    static class WorkgroupModuleBlock extends PortBlock {
        
        static final int PORTS = 8;
        
        private static final int HORIZONTAL_GAP = 10;
        private static final int VERTICAL_GAP = 5;
        private boolean enabled = true;
        
        public WorkgroupModuleBlock(PortModel[] portModel) {
            super(portModel);
            setLayout(new GridLayout(2,4, HORIZONTAL_GAP, VERTICAL_GAP));
            
            for (int i = 0; i < 4; i++) {
                addPort(i * 2, Port.LabelAppearance.NORTH); 
            }

            for (int i = 0; i < 4; i++) {
                addPort(i * 2 + 1, Port.LabelAppearance.SOUTH); 
            }
        }
        
        /**
         * Only affects painting: when false, paint() draws a disabled marker over the normal
         * content.
         */
        public void setModuleEnabled(boolean enabled) {
            this.enabled = enabled;
            repaint();
        }
        
        @Override
        public void paint(Graphics g) {
            super.paint(g);
            if (!enabled) {
                paintDisabledModuleLayer(g);
            }
        }
        
        /**
         * Draws a 2-pixel red frame inset by one pixel and a red cross between the corners.
         * Antialiasing is switched on just for the diagonals and switched off again before
         * returning.
         */
        private void paintDisabledModuleLayer(Graphics g) {
            Graphics2D  g2 = (Graphics2D) g;
            Dimension size = new Dimension(getWidth(), getHeight());
            
            g2.setColor(Color.red);
            g2.setStroke(new BasicStroke(2.0f));
            g2.drawRect(1, 1, size.width - 2, size.height - 2);
            
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            
            g2.drawLine(0, 0, size.width, size.height);
            g2.drawLine(0, size.height, size.width, 0);
            
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        }
    }
    
    /**
     * Preferred front panel size; the back panel takes a seventh of its width, 675 / 7 = 96
     * pixels, at the same height.
     */
    private static final Dimension DEVICESIZE = new Dimension(675,96);
    private static final int VERTICAL_DEVICE_FRAME_GAP = 8;
    private static final int MODULE_GAP = 15;
    
    /**
     * Front panel background, painted once and then reused; addPorts does not reset it when ports
     * are rebuilt.
     */
    private BufferedImage actImage;
    private JPanel frontPanel;
    private JPanel backPanel;

    public RuggedizedWorkgroupDevice() {
        // A centered flow with no gaps puts the front and back panels side by side; the back panel
        // stays hidden until a layout with a back service port is built.
        JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        
        frontPanel = new RuggedizedWorkgroupFrontPanel();
        backPanel = new RuggedizedWorkgroupBackPanel();
        backPanel.setVisible(false);
        
        p.add(frontPanel);
        p.add(backPanel);

        devicePanel.add(p);
    }
    
    @Override
    protected void addPorts() {
        // A null product becomes -1, which matches no product range, so the warning label is
        // shown.
        Integer hmSysProduct = getSysProduct();
        
        int product = hmSysProduct == null ? -1 : hmSysProduct;
        // Both panels are emptied and the back panel hidden, because load() calls this again
        // whenever the product changes.
        frontPanel.removeAll();
        backPanel.removeAll();
        backPanel.setVisible(false);
        
        if (isRuggedized(product)) {
            buildRuggedizedPanel(product);
        } else if (isWorkgroup(product)) {
            buildWorkgroupPanel(product);
        } else {
            frontPanel.add(new JLabel("No image available!", DataLoader.getImage("/data/image/warning.png"), JLabel.TRAILING));
        }
    }
    
    /**
     * Builds numPorts models for consecutive interface indices; for example (5, 4, true) gives
     * combo models for indices 5 to 8, each with MAU index 1.
     */
    protected PortModel[] buildPortModel(int ifIndexStart, int numPorts, boolean isCombo) {
        List<PortModel> portModelList = new ArrayList<PortModel>();
        for (int i = 0; i < numPorts; i++) {
            DefaultPortModel model = new DefaultPortModel(tableMap, ifIndexStart + i, MAU_INDEX);
            model.setComboPort(isCombo);
            portModelList.add(model);
        }
        
        return portModelList.toArray(new PortModel[numPorts]);
    }
    
    protected PortModel[] buildPortModel(int ifIndexStart, int numPorts) {
        return buildPortModel(ifIndexStart, numPorts, false);
    }
    
    private void buildWorkgroupPanel(int product) {
        
        // The interface list must not be empty, because its last entry is read as the highest
        // index.
        List<Integer> ifIndices = getIfIndexList();
        int ifIndexStart = 1;
        
        int lastIfIndex = ifIndices.get(ifIndices.size() - 1);
        // Products with two X ports reserve the last two indices for them, so the GE blocks stop
        // two short.
        int lastGEIfIndex = has_2X(product) ? lastIfIndex - 2 : lastIfIndex;
        
       // Example, product 1101 with last index 24: the two leading GE blocks take 1 to 4, the
       // combo block takes 5 to 8, then GE pairs cover 9 to 24, leaving ifIndexStart at 25 and
       // raising no warning.
       if (has_leadingNonComboPortGE4Block(product)) {
            //2 GE 
            frontPanel.add(new PortGEBlock(buildPortModel(ifIndexStart, 2)));
            ifIndexStart += PortGEBlock.PORTS;
            
            //2 GE 
            frontPanel.add(new PortGEBlock(buildPortModel(ifIndexStart, 2)));
            ifIndexStart += PortGEBlock.PORTS;
        }
       
        if (has_FullGE(product)) {
            //4 GE combo
            frontPanel.add(new Port4ComboBlock(buildPortModel(ifIndexStart, Port4ComboBlock.PORTS, true)));
            // After the four combo ports, a GE pair is added only while both of its indices stay
            // within lastGEIfIndex; an odd leftover index is not drawn and shows up in the final
            // check.
            ifIndexStart += Port4ComboBlock.PORTS;
            
            // add remaining GE pairs
            while (ifIndexStart + PortGEBlock.PORTS - 1 <= lastGEIfIndex) {
                frontPanel.add(new PortGEBlock(buildPortModel(ifIndexStart, 2)));
                ifIndexStart += PortGEBlock.PORTS;
            }
            
            
        } else if (has_Modules(product)) {
            //2 GE combo
            frontPanel.add(new PortGEComboBlock(buildPortModel(ifIndexStart, 2, true), PortGEComboBlock.Type.STANDARD));
            // the combo ports take up a whole module slot of interface indices
            ifIndexStart += WorkgroupModuleBlock.PORTS;
            
            //Comp. Module 2
            frontPanel.add(new WorkgroupModuleBlock(buildPortModel(ifIndexStart, WorkgroupModuleBlock.PORTS)));
            // For product 1100 the combo pair uses indices 1 and 2 but advances the start to 9, so
            // module 2 covers 9 to 16, module 3 covers 17 to 24 and module 4 covers 25 to 32,
            // ending at 33.
            ifIndexStart += WorkgroupModuleBlock.PORTS;
            
             //Comp. Module 3
            WorkgroupModuleBlock module3 = new WorkgroupModuleBlock(buildPortModel(ifIndexStart, WorkgroupModuleBlock.PORTS)) {
                @Override
                public void update() {
                    // Ports are refreshed first, then hidden when module 3 is not available, and
                    // the red overlay is shown when it is not enabled; module 4 below does the
                    // same for its own module number.
                    super.update();
                    setPortsVisible(isModuleAvailable(3));
                    setModuleEnabled(isModuleEnabled(3));
                }
            };
            frontPanel.add(module3);
            
            ifIndexStart += WorkgroupModuleBlock.PORTS;
            
             //Comp. Module 4
            WorkgroupModuleBlock module4 = new WorkgroupModuleBlock(buildPortModel(ifIndexStart, WorkgroupModuleBlock.PORTS)) {
                @Override
                public void update() {
                    super.update();
                    setPortsVisible(isModuleAvailable(4));
                    setModuleEnabled(isModuleEnabled(4));
                }
            };
            
            frontPanel.add(module4);
            
            ifIndexStart += WorkgroupModuleBlock.PORTS;
        }
        
        // The X pair is placed at lastGEIfIndex + 1 rather than at ifIndexStart, so it always
        // takes the two top indices; JLabel.BOTTOM selects Port2Block's bottom-row layout.
        if (has_2X(product)) {
            //2 X
            frontPanel.add(new Port2Block(JLabel.BOTTOM, buildPortModel(lastGEIfIndex + 1, Port2Block.PORTS)));
            ifIndexStart += Port2Block.PORTS;
        }
        
        // Warns when the blocks did not end exactly at the last index, for example after an
        // unpaired index; the view is still shown.
        if (lastIfIndex != ifIndexStart - 1) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Ambiguous number of ports! sysProduct: {0}", product);
        }
    }
    
    private void buildRuggedizedPanel(int product) {
        List<Integer> ifIndices = getIfIndexList();
        int ifIndexStart = 1;
        
        // Ruggedized products 901, 904, 907 and 910 start with a crossed combo pair on indices 1
        // and 2; 902, 905, 908 and 911 start with two GE pairs on 1 to 4.
        if (has_2GECombo(product)) {
            //2 GE combo, first of two port slots
            frontPanel.add(new PortGEComboBlock(buildPortModel(ifIndexStart, PortGEComboBlock.PORTS, true), PortGEComboBlock.Type.CROSSED));
            ifIndexStart += PortGEComboBlock.PORTS;
        } else if (has_4G(product)) {
            //2 GE first of two port slots
            frontPanel.add(new PortGEBlock(buildPortModel(ifIndexStart, PortGEBlock.PORTS)));
            ifIndexStart += PortGEBlock.PORTS;
            
            //2 GE second of two port slots
            frontPanel.add(new PortGEBlock(buildPortModel(ifIndexStart, PortGEBlock.PORTS)));
            ifIndexStart += PortGEBlock.PORTS;
        }
        int lastIfIndex = ifIndices.get(ifIndices.size() - 1);
        // Products with a back-panel service port reserve the highest index for it.
        int lastFrontPanelIfIndex = has_BackpanelServicePort(product) ? lastIfIndex - 1 : lastIfIndex;
        
        if (has_FullGECombo(product)) {
            while (ifIndexStart + Port4ComboBlock.PORTS - 1 <= lastFrontPanelIfIndex) {
                frontPanel.add(new Port4ComboBlock(buildPortModel(ifIndexStart, Port4ComboBlock.PORTS, true)));
                ifIndexStart += Port4ComboBlock.PORTS;
            }
        } else if (has_FullGE(product)) {
            while (ifIndexStart + PortGEBlock.PORTS - 1 <= lastFrontPanelIfIndex) {
                frontPanel.add(new PortGEBlock(buildPortModel(ifIndexStart, PortGEBlock.PORTS)));
                ifIndexStart += PortGEBlock.PORTS;
            }
        } else {
            // Example, product 906 with last index 11: the service port reserves 11, FE blocks
            // take 1 to 4 and 5 to 8, and the two remaining indices 9 and 10 form a Port2Block.
            while (ifIndexStart + Port4Block.PORTS - 1 <= lastFrontPanelIfIndex) {
                //4 FE
                frontPanel.add(new Port4Block(buildPortModel(ifIndexStart, Port4Block.PORTS)));
                ifIndexStart += Port4Block.PORTS;
            }
            
            // Only a remainder of exactly two gets a block; one or three leftover ports are not
            // drawn and trigger the warning below.
            int remainingFrontPanelPorts = lastFrontPanelIfIndex - ifIndexStart + 1;
            if (remainingFrontPanelPorts == 2) {
                //2 FE
                frontPanel.add(new Port2Block(JLabel.NORTH, buildPortModel(ifIndexStart, Port2Block.PORTS)));
                ifIndexStart += Port2Block.PORTS;
            }
        }
        
        if (has_BackpanelServicePort(product)) {
            //1 FE
            backPanel.add(new Port1Block(6, buildPortModel(lastFrontPanelIfIndex + 1, Port1Block.PORTS)));
            backPanel.setVisible(true);
            ifIndexStart += Port1Block.PORTS;
        }
        
        // Same consistency check as in the workgroup builder; in the 906 example ifIndexStart ends
        // at 12, which matches last index 11.
        if (lastIfIndex != ifIndexStart - 1) {
            Logger.getLogger(getClass().getName()).log(Level.WARNING, "Ambiguous number of ports! sysProduct: {0}", product);
        }
    }
    
    /**
     * Workgroup products are 1100 to 1109; the has_ checks below split both families further by
     * product number.
     */
    private boolean isWorkgroup(int sysProduct) {
        switch (sysProduct) {
            case 1100:
            case 1101:
            case 1102:
            case 1103:
            case 1104:
            case 1105:
            case 1106:
            case 1107:
            case 1108:
            case 1109:
                return true;
        }
        return false;
    }
    
    private boolean isRuggedized(int sysProduct) {
        switch (sysProduct) {
            case 900:
            case 901:
            case 902:
            case 903:
            case 904:
            case 905:
            case 906:
            case 907:
            case 908:
            case 909:
            case 910:
            case 911:
            case 912:
            case 913:
            case 914:
            case 915:
                return true;
        }
        
        return false;
    }
    
    private boolean has_2GECombo(int sysProduct) {
        switch (sysProduct) {
            case 901:
            case 904:
            case 907:
            case 910:
            case 1100:
                return true;
        }
        return false;
    }
    
    private boolean has_4G(int sysProduct) {
        switch (sysProduct) {
            case 902:
            case 905:
            case 908:
            case 911:
                return true;
                    
        }
        return false;
    }
    
    private boolean has_FullGECombo(int sysProduct) {
        switch (sysProduct) {
            case 912:
            case 913:
            case 914:
            case 915:
                return true;
        }
        return false;
    }
    
    /**
     * Covers ruggedized 912 to 915 and workgroup 1101 to 1109; the ruggedized builder checks it
     * only after has_FullGECombo.
     */
    private boolean has_FullGE(int sysProduct) {
        switch (sysProduct) {
            case 912:
            case 913:
            case 914:
            case 915:
            case 1101:
            case 1102:
            case 1103:
            case 1104:
            case 1105:
            case 1106:
            case 1107:
            case 1108:
            case 1109:
                return true;
        }
        return false;
    }
    
    private boolean has_leadingNonComboPortGE4Block(int sysProduct) {
        switch (sysProduct) {
            case 1101:
            case 1102:
            case 1103:
                return true;
        }
        return false;
    }
    
    private boolean has_Modules(int sysProduct) {
        switch (sysProduct) {
            case 1100:
                return true;
        }
        return false;
    }
    
    private boolean has_2X(int sysProduct) {
        switch (sysProduct) {
            case 1107:
            case 1108:
            case 1109:
                return true;
        }
        return false;
    }
    
    private boolean has_BackpanelServicePort(int hmSysProduct) {
        return hmSysProduct == 906 || hmSysProduct == 907 || hmSysProduct == 908 || hmSysProduct == 909 || hmSysProduct == 910 || hmSysProduct == 911 || hmSysProduct == 914 || hmSysProduct == 915;
    }
    
    /**
     * Fills the background, then draws four nested rectangles, each inset one pixel more, to form
     * a four-pixel frame.
     */
    private static void paintDevice(Graphics g, Dimension size) {
        g.setColor(CompanyDefaults.getColor("DEVICE_COLOR"));
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(CompanyDefaults.getColor("FRAME_DEVICE_COLOR"));
        for (int i = 0; i < 4; i++) {
            g.drawRect(i, i, size.width - i * 2, size.height - i * 2);
        }
    }
    
    class RuggedizedWorkgroupFrontPanel extends JPanel {
        
        public RuggedizedWorkgroupFrontPanel() {
            setLayout(new FlowLayout(FlowLayout.LEFT, MODULE_GAP, VERTICAL_DEVICE_FRAME_GAP));
            setPreferredSize(DEVICESIZE);
        }
        
        @Override
        public void paint(Graphics g) {
            // The image is created at the panel's size on the first paint but filled using
            // DEVICESIZE, then drawn scaled to the current size on every paint, with the children
            // painted over it.
            if (actImage == null) {
                actImage = (BufferedImage) createImage(getWidth(), getHeight());
                Graphics gg = actImage.createGraphics();
                paintDevice(gg, DEVICESIZE);
            }
            g.drawImage(actImage, 0, 0, getWidth(), getHeight(), this);
            paintChildren(g);
        }
    }
    
    class RuggedizedWorkgroupBackPanel extends JPanel {
        
        private Dimension size = new Dimension(DEVICESIZE.width / 7, DEVICESIZE.height);

        public RuggedizedWorkgroupBackPanel() {
            setLayout(new FlowLayout(FlowLayout.LEFT, MODULE_GAP, VERTICAL_DEVICE_FRAME_GAP));
            setPreferredSize(size);
        }

        @Override
        public void paint(Graphics g) {
            // No caching here: the background and frame are repainted at the fixed back panel size
            // on every paint.
            paintDevice(g, size);
            paintChildren(g);
        }
    }
}

/*
 * Draws a grid of xcount by ycount round LEDs, each a dark gray disc with a coloured disc inset by
 * one pixel. Colours sit in a row-major array, so the LED at column x and row y has index
 * y*xcount+x. Changing either count reallocates the array and resets every LED to the off colour,
 * so set counts before setLEDColor. paint scales positions by a factor but draws sizes unscaled.
 */
package com.renvaza.deviceMgmt.dialog;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.SwingConstants;

public class LEDBlock
    implements SwingConstants
{
    public static final Color DEFAULT_LEDOFF_COLOR  = new Color(0x00, 0x40, 0x40);

    private Color  ledOffColor = DEFAULT_LEDOFF_COLOR;
    private int    width        = 10;
    private int    height       = 10;
    /**
     * Horizontal spacing between LED origins, changeable only through the one-argument
     * constructor; vertical spacing is fixed at 4.
     */
    private int    GAPX         = 6;
    private static final int    GAPY         = 4;
    private Point  pos;

    private int    xcount;
    private int    ycount;
    private Color  ledColor[];

    public void setPosition(Point pos)
    {
        this.pos = pos;
    }

    public void setLEDOffColor(Color ledOffColor)
    {
        // Affects only later resets and null colours, not LEDs already holding the old off colour.
        this.ledOffColor = ledOffColor;
    }

    public void setXCount(int xcount)
    {
        this.xcount = xcount;
        initColor();
    }

    public void setYCount(int ycount)
    {
        this.ycount = ycount;
        initColor();
    }

    private void initColor()
    {
        ledColor = new Color[xcount*ycount];
        for (int i=0; i<xcount*ycount; i++)
        {
            ledColor[i] = ledOffColor;
        }
    }

    public void setLEDColor(int index, Color color)
    {
        // A null colour switches the LED off.
        ledColor[index] = color == null ? ledOffColor : color;
    }

    public LEDBlock()
    {
    }

    public LEDBlock(int gapX)
    {
        GAPX = gapX;
    }

    public LEDBlock(Point pos, int xcount, int ycount)
    {
        setPosition(pos);
        this.xcount = xcount;
        this.ycount = ycount;
        initColor();
    }

    public LEDBlock(Point pos, int xcount, int ycount, int width, int height)
    {
        this(pos, xcount, ycount);
        this.width = width;
        this.height = height;
    }

    public void paint(Graphics g, double factor)
    {
        int cx = xcount;
        int cy = ycount;
        int gx = GAPX;
        int gy = GAPY;
        int id = 0;

        for (int y=0; y<cy; y++)
        {
            for (int x=0; x<cx; x++)
            {
                g.setColor(Color.darkGray);
                // Example: pos (10,20), gaps 6 and 4, factor 2, the LED at (1,1) is drawn at
                // ((10+6)*2, (20+4)*2) = (32,48).
                g.fillOval((int)((pos.x+x*gx)*factor), (int)((pos.y+y*gy)*factor),
                           width, height);
                g.setColor(ledColor[id]);
                g.fillOval((int)((pos.x+x*gx)*factor)+1, (int)((pos.y+y*gy)*factor)+1,
                           width-2, height-2);
                id++;
            }
        }
    }
}

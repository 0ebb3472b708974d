/*
 * Hosts a SoftKeyboardPanel in a non-resizable, always-on-top dialog and hands it the KVM client
 * through setKVMClient. The constructor runs jbInit then myInit, so softKeyboardPanel exists only
 * after both complete. Focus is requested on construction, on window open and on any mouse press
 * on the dialog.
 */
package com.velvera.softkeyboard;

import com.fennolio.kvm.jviewer.hid.KVMClient;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class SoftKeyboardDialog extends JDialog {
    String title="Soft Keyboard";
    String version="v0.95";
    SoftKeyboardPanel softKeyboardPanel;

    JPanel panel1 = new JPanel();
    BorderLayout borderLayout1 = new BorderLayout();

    public SoftKeyboardDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            jbInit();
            myInit();
            pack();
            this.requestFocusInWindow();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** Requests focus when the window is opened. */
    protected void processWindowEvent(WindowEvent e) {
        // WINDOW_OPENED is handled here and not passed to super, so window listeners do not
        // receive it; every other window event goes through as usual.
        if (e.getID() == WindowEvent.WINDOW_OPENED)
            this.requestFocusInWindow();
        else
            super.processWindowEvent(e);            
    }

    protected void processKeyEvent(KeyEvent e){
        if (e.getID()==KeyEvent.KEY_PRESSED){
        }
        if (e.getID()==KeyEvent.KEY_RELEASED){
        }
        super.processKeyEvent(e);            
    }

    private void myInit() {
        softKeyboardPanel = new SoftKeyboardPanel();
        // Adding to CENTER takes the slot panel1 held from jbInit, so pack sizes the dialog around
        // the keyboard panel.
        this.getContentPane().add(softKeyboardPanel,BorderLayout.CENTER);
        this.getContentPane().setSize(softKeyboardPanel.getPreferredSize());
        this.pack();
        // The title field plus version replaces the title passed to the constructor.
        this.setTitle(title+" "+version);
        this.setResizable(false);
        this.setAlwaysOnTop(true);
        this.addMouseListener(new MouseAdapter() {
                                  public void mousePressed(MouseEvent e){
                                      e.getComponent().requestFocusInWindow();
                                  }
                              });
        this.addKeyListener(new KeyAdapter(){
                                public void keyPressed(KeyEvent e){
                                }
                                public void keyReleased(KeyEvent e){
                                }
                            });
    }

    /**
     * Owned by Swing's shared hidden Frame, which disposes itself once its dialogs are disposed,
     * so the dialog can be built on its own.
     */
    public SoftKeyboardDialog() {
        this(null, "SoftKeyboardDialog", false);
    }

    private void jbInit() throws Exception {
        panel1.setLayout(borderLayout1);
        this.getContentPane().add(panel1);
    }

    public void setKVMClient(KVMClient kvmClient){
        // Reaches the panel's softKeyboard field, so myInit must have built softKeyboardPanel
        // first.
        softKeyboardPanel.softKeyboard.setKvmClient(kvmClient);
    }

}

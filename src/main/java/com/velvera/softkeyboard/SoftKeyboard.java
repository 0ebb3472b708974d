/*
 * Shows a panel of clickable key buttons and turns mouse presses on them into keyboard reports
 * sent through a KVMClient. The constructor builds the buttons from KeyboardLayout_109 with
 * KeyboardLanguage_EN labels, and layoutKeyboard rebuilds them whenever the language changes. It
 * must have run before any method that walks keyButtons. mousePressed either records latched
 * modifiers (combination mode) or sends the key wrapped in the latched modifiers and starts an
 * auto-repeat Timer. mouseReleased stops the repeat and, unless locked, drops the latches, while
 * the settings panel drives mode, lock and language through the public setters.
 */
package com.velvera.softkeyboard;

import com.fennolio.kvm.jviewer.hid.KVMClient;
import com.fennolio.kvm.jviewer.kvmpkts.USBKeyboardRep;

import java.awt.Dimension;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

public class SoftKeyboard extends JPanel implements MouseListener {
    /**
     * sendKey sends every report through this client, so it has to be set through setKvmClient
     * before a key is sent.
     */
    KVMClient kvmClient;
    IKeyboardLayout keyboardLayout;
    KeyboardLanguage keyboardLanguage;
    KeyButton[] keyButtons;
    /**
     * Pixel size of one layout unit; Key locations and size ratios are multiplied by these.
     */
    int keyWidth = 22;
    int keyHeight = 22;

    /**
     * True when modifier buttons latch instead of sending; layoutKeyboard turns it back on every
     * time it runs.
     */
    boolean combineKeyMode = false;
    //锁定标志
    boolean combineKeyLock = false;

    /**
     * Flags are copied from buttons by updateModifierStatus, and sendKey wraps each key in a press
     * and release of every modifier flag that is true. isNumLock only selects labels and is not
     * cleared by cleanToggleStatus.
     */
    boolean isNumLock = false;
    boolean isCapsLock = false;
    boolean isScrollLock = false;
    boolean isLShift = false;
    boolean isLCtrl = false;
    boolean isLAlt = false;
    boolean isLWin = false;
    boolean isRShift = false;
    boolean isRCtrl = false;
    boolean isRAlt = false;
    boolean isRWin = false;

    /**
     * Auto-repeat timer. mousePressed cancels and replaces it and mouseReleased cancels it.
     */
    Timer timer=null;

    // last pressed key, resent by the auto-repeat timer
    MouseEvent tempMouseEvent;

    public SoftKeyboard() {
        try {
            jbInit();
            myInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jbInit() throws Exception {
        this.setLayout(null);
    }

    private void myInit() throws Exception {
        // Only the language is swapped later. Preferred size is layout units times key size, so a
        // layout 20 units wide gives 22 * 20 = 440 pixels.
        keyboardLayout = new KeyboardLayout_109();
        keyboardLanguage = new KeyboardLanguage_EN();
        layoutKeyboard(keyboardLayout.getKeyboardLayout());
        int maxWidth = keyWidth * keyboardLayout.sizeOfWidth();
        int maxHeight = keyHeight * keyboardLayout.sizeOfHeight();
        this.setPreferredSize(new Dimension(maxWidth, maxHeight));
    }

    public void changeKeyboardLanguage(KeyboardLanguage keyboardLanguage) {
        this.keyboardLanguage = keyboardLanguage;
        // Toggles are cleared on the old buttons just before layoutKeyboard discards them and
        // builds new ones from the new language's map.
        cleanToggleStatus();
        layoutKeyboard(keyboardLayout.getKeyboardLayout());
        repaint();
    }

    /**
     * Replaces every button: each Key's fractional location and size ratios are scaled by keyWidth
     * and keyHeight and truncated, so xLoc 2.5 with widthRatio 1.5 gives x = 55 and width = 33. A
     * key number missing from the language map yields a null KeyChar, which is passed to KeyButton
     * unchanged. Ends by reapplying num-lock labels and re-entering combination mode, so modifier
     * buttons become type 1 again.
     */
    public void layoutKeyboard(Key[] keys) {
        HashMap<Integer, KeyChar> hmKeyChar = keyboardLanguage.getKeyboardCharHT();
        this.removeAll();
        this.keyButtons = new KeyButton[keys.length];
        for (int i = 0; i < keys.length; i++) {
            KeyChar keyChar=hmKeyChar.get(keys[i].getKeyNumber());
            keyButtons[i]=new KeyButton(keys[i],keyChar);
            keyButtons[i].setBounds((int) (this.keyWidth * keys[i].getXLoc()),
                                    (int) (this.keyHeight * keys[i].getYLoc()),
                                    (int) (this.keyWidth * keys[i].getWidthRatio()),
                                    (int) (this.keyHeight *
                                           keys[i].getHeightRatio()));
            keyButtons[i].addMouseListener(this);
            this.add(keyButtons[i]);
        }
        updateNumLockCharDisplay();
        setCombineKeyMode(true);
    }

    /**
     * Status 1 shows shifted labels and 0 the plain ones, as updateShiftKeyCharDisplay uses them.
     */
    public void setKeyDisplayStatus(int status) {
        for (int i = 0; i < keyButtons.length; i++) {
            keyButtons[i].setKeyDisplayStatus(status);
        }
    }

    /**
     * Passes the num-lock state to every button; updateNumLockCharDisplay calls it with isNumLock.
     */
    public void setNumlock(boolean isNumlock){
        for (int i = 0; i < keyButtons.length; i++) {
                keyButtons[i].setIsNumlock(isNumlock);
            }

    }

    public void showKeyboardChar(KeyChar[] keyChars){


    }

    public void mouseEntered(MouseEvent e) {

    }

    public void mouseExited(MouseEvent e) {
    }

    public void mouseClicked(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
        if (timer!=null)
            timer.cancel();

        // Without the lock, latched modifiers apply to one ordinary key, repeats included, and are
        // released with it. Keys of type 1 (latching modifiers) keep them.
        if (!combineKeyLock) {
            // The source is always a KeyButton because layoutKeyboard registers this listener only
            // on its buttons.
            KeyButton keyButton = (KeyButton) e.getSource();
            if (keyButton.getKeyType() != 1) {
                cleanToggleStatus();
                updateShiftKeyCharDisplay();
            }
        }
    }

    public void mousePressed(MouseEvent e) {
        // In combination mode a modifier click only records its toggle state and refreshes the
        // shifted labels; nothing is sent and no repeat starts. Key number 90 updates isNumLock
        // and the keypad labels but is not a modifier, so it still falls through and is sent.
        if (this.combineKeyMode){
            // The flag must be copied from the clicked button before the labels are refreshed from
            // the flags.
            updateModifierStatus(e);
            updateShiftKeyCharDisplay();
            updateNumLockCharDisplay();
            if (isModifierKey((KeyButton)e.getSource()))
                return;            
            }

        // Reached for non-modifiers in combination mode and for every key in single-key mode,
        // where modifiers are sent as plain keys.
        sendKey(e);

        // auto-repeat while the key is held down
        tempMouseEvent=e;
        // The task reads the tempMouseEvent field rather than e and runs on the Timer's background
        // thread.
        TimerTask tt = new TimerTask() {
                           public void run() {
                               sendKey(tempMouseEvent);
                           }
                       };
        if (timer!=null)
            timer.cancel();
        // A fresh Timer is created per press because a cancelled Timer cannot be scheduled again.
        // The first repeat comes after 500 ms and then every 100 ms, so a key held 750 ms is sent
        // four times.
        timer=new Timer();
        timer.schedule(tt,500,100);
    }

    public boolean isCombineKeyMode() {
        return combineKeyMode;
    }

    public boolean isCombineKeyLock() {
        return combineKeyLock;
    }

    public KVMClient getKvmClient() {
        return kvmClient;
    }

    /**
     * Clears button toggles and the eight modifier flags but leaves isNumLock and the key number
     * 90 button as they are. It walks the current keyButtons, so layoutKeyboard must have run.
     */
    public void cleanToggleStatus() {
        for (int i = 0; i < keyButtons.length; i++) {
            if (isModifierKey(keyButtons[i])) {
                keyButtons[i].clearToggleStatus();
            }
        }
        isLShift = false;
        isLAlt = false;
        isLCtrl = false;
        isLWin = false;
        isRShift = false;
        isRAlt = false;
        isRCtrl = false;
        isRWin = false;

    }

    /**
     * Modifier buttons get type 1 (latching) in combination mode and type 0 otherwise; all other
     * buttons always get type 0.
     */
    public void setCombineKeyMode(boolean combineKeyMode) {
        this.combineKeyMode = combineKeyMode;
        for (int i = 0; i < keyButtons.length; i++) {
            if (isModifierKey(keyButtons[i])) {
                if (combineKeyMode)
                    keyButtons[i].setKeyType(1);
                else
                    keyButtons[i].setKeyType(0);
            } else
                keyButtons[i].setKeyType(0);
        }
    }

    public void setCombineKeyLock(boolean combineKeyLock) {
        this.combineKeyLock = combineKeyLock;
    }

    public void setKvmClient(KVMClient kvmClient) {
        this.kvmClient = kvmClient;
    }

    /**
     * These eight key numbers are the ones updateModifierStatus maps to a shift, ctrl, alt or win
     * flag; 90 is handled there but is not listed here.
     */
    private boolean isModifierKey(KeyButton keyButton) {
        return keyButton.getKey().getKeyNumber() == 44 ||
                keyButton.getKey().getKeyNumber() == 58 ||
                keyButton.getKey().getKeyNumber() == 60 ||
                keyButton.getKey().getKeyNumber() == 127 ||
                keyButton.getKey().getKeyNumber() == 57 ||
                keyButton.getKey().getKeyNumber() == 64 ||
                keyButton.getKey().getKeyNumber() == 62 ||
                keyButton.getKey().getKeyNumber() == 128;
    }

    /**
     * Copies the clicked button's keyToggleStatus into the matching flag; any other key number
     * changes no flag.
     */
    private void updateModifierStatus(MouseEvent e) {
        KeyButton keyButton = (KeyButton) e.getSource();
        switch (keyButton.getKey().getKeyNumber()) {
        case 44:
            isLShift = keyButton.keyToggleStatus;
            break;
        case 57:
            isRShift = keyButton.keyToggleStatus;
            break;
        case 58:
            isLCtrl = keyButton.keyToggleStatus;            
            break;
        case 60:
            isLAlt = keyButton.keyToggleStatus;                        
            break;
        case 62:
            isRAlt = keyButton.keyToggleStatus;                        
            break;
        case 64:
            isRCtrl = keyButton.keyToggleStatus;            
            break;
        case 90:
            isNumLock = keyButton.keyToggleStatus;
            break;
        case 127:
            isLWin = keyButton.keyToggleStatus;            
            break;
        case 128:
            isRWin = keyButton.keyToggleStatus;            
            break;
        }
    }

    /**
     * Either shift flag switches every button to its shifted label.
     */
    private void updateShiftKeyCharDisplay() {
        if (isLShift || isRShift) {
            setKeyDisplayStatus(1);
        } else {
            setKeyDisplayStatus(0);
        }
    }

    private void updateNumLockCharDisplay(){
        this.setNumlock(isNumLock);
    }

    /**
     * One report object is reused, and each set is followed by its own send. Latched modifiers go
     * down in the order left Ctrl, Shift, Alt, Win, then right Ctrl, Shift, Alt, Win. The key then
     * goes down and up, and the modifiers are released as left Win, Alt, Shift, Ctrl, then right
     * Win, Alt, Shift, Ctrl. With left Ctrl and left Shift latched this is six messages: Ctrl
     * down, Shift down, key down, key up, Shift up, Ctrl up.
     */
    public void sendKey(MouseEvent e) {
        KeyButton keyButton = (KeyButton) e.getSource();
        USBKeyboardRep keyRep=new USBKeyboardRep();
        if (isLCtrl) {
            keyRep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, true);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isLShift) {
            keyRep.set(KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_LEFT, true);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isLAlt) {
            keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, true);
            kvmClient.sendKMMessage(keyRep);
        }
        if(isLWin){
            keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT,true);
            kvmClient.sendKMMessage(keyRep);
        }
        if(isRCtrl){
            keyRep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT,true);
            kvmClient.sendKMMessage(keyRep);            
        }
        if(isRShift){
            keyRep.set(KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_RIGHT,true);
            kvmClient.sendKMMessage(keyRep);            
        }
        if(isRAlt){
            keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT,true);
            kvmClient.sendKMMessage(keyRep);                        
        }
        if(isRWin){
            keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_RIGHT,true);
            kvmClient.sendKMMessage(keyRep);                                    
        }
        int key = keyButton.getKey().getJavaVirtualKey();
        keyRep.set(key, keyButton.getKey().getKeyLocation(), true);
        kvmClient.sendKMMessage(keyRep);
        keyRep.set(key, keyButton.getKey().getKeyLocation(), false);
        kvmClient.sendKMMessage(keyRep);
        if (isLWin) {
            keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_LEFT, false);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isLAlt) {
            keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_LEFT, false);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isLShift) {
            keyRep.set(KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_LEFT, false);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isLCtrl) {
            keyRep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_LEFT, false);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isRWin) {
            keyRep.set(KeyEvent.VK_WINDOWS, KeyEvent.KEY_LOCATION_RIGHT, false);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isRAlt) {
            keyRep.set(KeyEvent.VK_ALT, KeyEvent.KEY_LOCATION_RIGHT, false);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isRShift) {
            keyRep.set(KeyEvent.VK_SHIFT, KeyEvent.KEY_LOCATION_RIGHT, false);
            kvmClient.sendKMMessage(keyRep);
        }
        if (isRCtrl) {
            keyRep.set(KeyEvent.VK_CONTROL, KeyEvent.KEY_LOCATION_RIGHT, false);
            kvmClient.sendKMMessage(keyRep);
        }
    }

    /**
     * Highlights every button whose virtual key equals the key code; location is not compared, so
     * buttons differing only in location light up together.
     */
    public void softKeyboardKeyPressed(KeyEvent e){
        for (int i=0;i<keyButtons.length;i++){
            if (keyButtons[i].getKey().getJavaVirtualKey()==e.getKeyCode())
                keyButtons[i].setMousePressedVisible(true);
        }
    }

    /**
     * Clears the highlight set by softKeyboardKeyPressed, matching buttons the same way.
     */
    public void softKeyboardKeyReleased(KeyEvent e){
        for (int i=0;i<keyButtons.length;i++){
            if (keyButtons[i].getKey().getJavaVirtualKey()==e.getKeyCode())
                keyButtons[i].setMousePressedVisible(false);
        }
    }

}

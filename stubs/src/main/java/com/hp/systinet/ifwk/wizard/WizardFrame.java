// Stand-in for the installer wizard host: the window that shows the panels with Back and Next.
package com.hp.systinet.ifwk.wizard;

import com.hp.systinet.ifwk.core.RuntimeContext;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Shows panels one at a time. Each panel gets this wizard and the context and is initialized once,
 * before it joins the window;
 * {@code activate()} runs each time it is shown. Next moves on when the panel's {@code next()} is
 * true and it did not call {@link #disableNextStep()}; on the last panel Next reads Finish and runs
 * the finish action. Back calls the panel's {@code back()}.
 */
public class WizardFrame extends JFrame {
    private static final long serialVersionUID = 1L;

    public JButton nextButton;
    public JButton backButton;

    private final List<AbstractPanel> panels = new ArrayList<AbstractPanel>();
    private final JPanel cards = new JPanel(new CardLayout());
    private RuntimeContext context;
    private Runnable onFinish;
    private int current = -1;
    private boolean nextVetoed;

    public WizardFrame() {
        super("Setup");
        nextButton = new JButton("Next");
        backButton = new JButton("Back");
        nextButton.setMnemonic('n');
        backButton.setMnemonic('b');
        nextButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goNext();
            }
        });
        backButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                goBack();
            }
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(backButton);
        buttons.add(nextButton);
        cards.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        cards.setBackground(getColor("CLR_Content.Background"));
        getContentPane().add(cards, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setSize(700, 560);
        setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    }

    /** The panels to show in order, the context they share and what Finish runs. */
    public void setPanels(List<AbstractPanel> sequence, RuntimeContext ctx, Runnable finish) {
        context = ctx;
        onFinish = finish;
        panels.addAll(sequence);
        show(0);
    }

    public AbstractPanel getCurrentPanel() {
        return panels.get(current);
    }

    private void show(int index) {
        current = index;
        AbstractPanel panel = panels.get(index);
        setNextEnabled(true);
        if (panel.getParent() != cards) {
            panel.setParentWizard(this);
            panel.setRuntimeContext(context);
            panel.initialize();
            cards.add(panel, String.valueOf(index));
        }
        nextButton.setText(index == panels.size() - 1 ? "Finish" : "Next");
        backButton.setEnabled(index > 0);
        setTitle(panel.getTitle() == null ? "Setup" : panel.getTitle());
        ((CardLayout) cards.getLayout()).show(cards, String.valueOf(index));
        panel.activate();
        cards.revalidate();
        cards.repaint();
    }

    private void goNext() {
        nextVetoed = false;
        boolean ok = getCurrentPanel().next();
        if (!ok || nextVetoed) {
            return;
        }
        if (current == panels.size() - 1) {
            onFinish.run();
        } else {
            show(current + 1);
        }
    }

    private void goBack() {
        if (current > 0) {
            getCurrentPanel().back();
            show(current - 1);
        }
    }

    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /** Vetoes the Next step in progress; the button stays enabled. */
    public void disableNextStep() {
        nextVetoed = true;
    }

    /** The colours the panels ask for by name. */
    public Color getColor(String key) {
        if ("CLR_Content.Background".equals(key)) {
            return Color.WHITE;
        }
        if ("CLR_Label.Foreground".equals(key)) {
            return new Color(0, 0, 0x66);
        }
        return Color.BLACK;
    }
}

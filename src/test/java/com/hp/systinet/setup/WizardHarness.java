package com.hp.systinet.setup;

import com.hp.systinet.ifwk.core.RuntimeContextImpl;
import com.hp.systinet.ifwk.wizard.WizardFrame;
import com.hp.systinet.ifwk.wizard.panels.AbstractPanel;

import java.lang.reflect.Field;
import java.util.Arrays;

/** Joins panels to a wizard and a context the way Main does, and reads their private fields. */
public class WizardHarness {
    public final WizardFrame frame = new WizardFrame();
    public final RuntimeContextImpl ctx = new RuntimeContextImpl();
    private boolean finished;

    /** Presets given as name=value stored properties. */
    public WizardHarness(String... presets) {
        for (String preset : presets) {
            int eq = preset.indexOf('=');
            // Splits at the first '=', so "a=b=c" stores key a with value "b=c". A preset without
            // '=' throws StringIndexOutOfBoundsException.
            ctx.setProperty(preset.substring(0, eq), preset.substring(eq + 1));
        }
    }

    /** Shows the panels in the wizard; the first is initialized and activated. */
    @SafeVarargs
    public final <T extends AbstractPanel> T show(T... panels) {
        // The finish callback only records that the wizard finished; next() reports it.
        frame.setPanels(Arrays.<AbstractPanel>asList(panels), ctx, () -> finished = true);
        // At least one panel must be passed.
        return panels[0];
    }

    /** Clicks Next (or Finish); true when the last panel finished. */
    public boolean next() {
        frame.nextButton.doClick();
        return finished;
    }

    public void back() {
        frame.backButton.doClick();
    }

    @SuppressWarnings("unchecked")
    public static <V> V get(Object owner, String name) {
        // The search starts at the runtime class and walks up, because the tests pass anonymous
        // subclasses whose fields sit in the superclass. The nearest declaration wins.
        for (Class<?> c = owner.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (V) f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        // No class in the hierarchy declares this field.
        throw new IllegalArgumentException(name);
    }
}

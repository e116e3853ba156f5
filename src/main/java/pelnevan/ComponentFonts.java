/*
 * Walks a container's children from last to first. Every non-panel child gets a plain-style copy
 * of its font, keeping the size, and JPanels are recursed into rather than restyled themselves.
 */
package pelnevan;

import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JPanel;

public final class ComponentFonts {
  public final static void applySmallFont(Container container) {

    Component component;
    for (int i = container.getComponentCount() - 1; i >= 0; i--) {
      if ((component = container.getComponent(i)) == null)
        continue;

      if (!(component instanceof JPanel))
        component.setFont(component.getFont().deriveFont(Font.PLAIN));
      else
        applySmallFont((Container) component);
    }
  }
}

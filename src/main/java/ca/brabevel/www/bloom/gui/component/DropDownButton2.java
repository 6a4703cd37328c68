package ca.brabevel.www.bloom.gui.component;

import java.util.List;

import javax.swing.Action;

/**
 * Toolbar button that drops down the given actions; the behaviour is DropDownButton's.
 */
public class DropDownButton2 extends DropDownButton
{
	/**
	 * Passes name and list straight to DropDownButton and adds nothing.
	 */
	public DropDownButton2(String name, List<Action> list)
	{
		super(name, list);
	}
}

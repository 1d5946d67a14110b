package common.undo;

import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.library.LibraryEntry;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Copies the data of one node (the new state) onto another (the target) in place; a selection
 * of several nodes is copied onto the target and the nodes that follow it. A new state of
 * another kind than its target (a voice of another type) takes the target's place in its
 * parent instead. Undo puts back the targets as they were when the edit was built.
 */
public class CardEdit extends EditCommand {

	/** The names under which the data classes copy themselves onto another of their class. */
	private static final String[] COPY_METHODS = { "copyTo", "copyInto", "copyPanDataTo" };

	/** The new states, taken when the edit was built, one for each target. */
	private final SynthObject[] newStates;

	/** The targets' states before the edit. */
	private final SynthObject[] oldStates;

	/** The nodes put in the targets' places, where a new state is of another kind. */
	private final SynthObject[] placed;

	/**
	 * @param source node holding the new data, or a selection of nodes
	 * @param destination node the data is copied onto
	 */
	public CardEdit(SynthObject source, SynthObject destination) {
		this(nodesOf(source), destination);
	}

	/**
	 * @param sources nodes holding the new data
	 * @param destination node the first source is copied onto; the next ones go onto the nodes
	 *        that follow it in its parent
	 */
	protected CardEdit(SynthObject[] sources, SynthObject destination) {
		SynthObject parent = destination.getParent();
		int count = sources.length;
		// Nodes past the end of the destination's parent are left out.
		if (count > 1)
			count = (parent == null) ? 1 : Math.min(count, parent.getChildCount() - destination.getIndex());
		this.target = destination;
		this.items = new SynthObject[count];
		this.newStates = new SynthObject[count];
		this.oldStates = new SynthObject[count];
		this.placed = new SynthObject[count];
		for (int i = 0; i < count; i++) {
			items[i] = (i == 0) ? destination : parent.getChild(destination.getIndex() + i);
			newStates[i] = (SynthObject) sources[i].clone();
			if (newStates[i].getClass().isInstance(items[i]))
				oldStates[i] = (SynthObject) items[i].clone();
		}
		this.description = "edit " + destination.getTypeName() + (count > 1 ? "s" : "");
	}

	@Override
	public void redo() {
		for (int i = 0; i < items.length; i++) {
			if (oldStates[i] != null) {
				copy(newStates[i], items[i]);
			} else {
				placed[i] = (SynthObject) newStates[i].clone();
				items[i].getParent().setItem(placed[i], items[i].getIndex());
			}
		}
		SynthObject[] changed = items.clone();
		for (int i = 0; i < changed.length; i++)
			if (placed[i] != null)
				changed[i] = placed[i];
		changed(changed);
	}

	@Override
	public void undo() {
		for (int i = 0; i < items.length; i++) {
			if (oldStates[i] != null)
				copy(oldStates[i], items[i]);
			else
				items[i].getParent().setItem(items[i], placed[i].getIndex());
		}
		fireChanged();
	}

	/**
	 * The nodes a source stands for: the selected nodes of a selection, else the node itself. A
	 * library entry stands for the data it holds.
	 */
	public static SynthObject[] nodesOf(SynthObject source) {
		SynthObject[] nodes = (source instanceof SampleEvent) ? source.getItems() : new SynthObject[] { source };
		for (int i = 0; i < nodes.length; i++) {
			if (nodes[i] instanceof LibraryEntry)
				nodes[i] = ((LibraryEntry) nodes[i]).getData();
		}
		return nodes;
	}

	/**
	 * Copies the data of one node onto another: with the copy method the node's class has for
	 * its own kind (copyTo, copyInto or copyPanDataTo) where the target is of that kind, else
	 * with the node's general copyInto. A class without such a method (or below the class that
	 * has it) copies itself only by its clone: its fields are taken from a clone of the node. The
	 * target keeps its own index, which is its place in its parent.
	 *
	 * @param from node whose data is copied
	 * @param to node the data is copied onto
	 */
	public static void copy(SynthObject from, SynthObject to) {
		int index = to.getIndex();
		if (!copyByClass(from, to))
			from.copyInto(to);
		to.setIndex(index);
	}

	/**
	 * Copies with the copy method of from's class (or a superclass) for its own kind. The fields
	 * of the classes below the one with the method are taken from a clone.
	 *
	 * @return false when the classes have no such method for to
	 */
	private static boolean copyByClass(SynthObject from, SynthObject to) {
		Object clone = null;
		for (Class<?> c = from.getClass(); c != SynthObject.class && c != null; c = c.getSuperclass()) {
			if (!c.isInstance(to))
				continue;
			Method m = copyMethod(c);
			if (m == null) {
				if (clone == null)
					clone = from.clone();
				copyFields(c, clone, to);
				continue;
			}
			try {
				m.setAccessible(true);
				m.invoke(from, to);
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof RuntimeException)
					throw (RuntimeException) e.getCause();
				throw new IllegalStateException(e.getCause());
			}
			return true;
		}
		return false;
	}

	/** @return the public copy method class c declares for its own kind, or null */
	private static Method copyMethod(Class<?> c) {
		for (String name : COPY_METHODS) {
			try {
				Method m = c.getDeclaredMethod(name, c);
				if (Modifier.isPublic(m.getModifiers()))
					return m;
			} catch (NoSuchMethodException e) {
				// the next name
			}
		}
		return null;
	}

	/** Copies the fields class c declares from a clone of a node onto another. */
	private static void copyFields(Class<?> c, Object clone, SynthObject to) {
		try {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				f.setAccessible(true);
				f.set(to, f.get(clone));
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

}

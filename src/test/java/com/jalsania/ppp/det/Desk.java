package com.jalsania.ppp.det;

import com.jalsania.ppp.det.control.Controller;
import com.jalsania.ppp.det.fs.ZipSupport;
import com.jalsania.ppp.det.model.CodeLists;
import com.jalsania.ppp.det.model.EcpEntryVO;
import com.jalsania.ppp.det.model.ItemVO;
import com.jalsania.ppp.det.readers.SDMXPPPFamilyReader;
import com.jalsania.ppp.det.readers.XMLItemListReader;
import com.jalsania.ppp.det.ui.MainFrame;
import com.jalsania.ppp.det.ui.RootPane;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Consumer;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicArrowButton;
import javax.swing.text.JTextComponent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Test desk: a fresh ~/DET_Data and survey folder (the tests' home is target/), the program's main
 * window started and driven through its menus on the event thread, and the dialogs it opens
 * answered in turn. An answer is a button label, "label=text" (types the text into the dialog's
 * first text field, then presses the button), a File (chosen in a file chooser), or a
 * Consumer<JDialog>. A dialog with no answer waiting gets its OK, else its first button, pressed.
 */
public final class Desk {

	public static final File HOME = new File(System.getProperty("user.home"));
	public static final File DET = new File(HOME, "DET_Data");
	/** Title and message of every option pane shown, in order. */
	public static final List<String> seen = Collections.synchronizedList(new ArrayList<String>());
	private static final LinkedList<Object> answers = new LinkedList<Object>();
	private static final Map<Window, Boolean> handled = Collections.synchronizedMap(new IdentityHashMap<Window, Boolean>());
	private static int folders;
	public static File surveys;

	/** Thrown in place of System.exit, which would end the tests' JVM. */
	public static class Exit extends SecurityException {
		public final int status;

		Exit(int status) {
			super("exit " + status);
			this.status = status;
		}
	}

	static {
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				boolean program = StackWalker.getInstance().walk(frames -> frames.anyMatch(
						f -> f.getClassName().startsWith("com.jalsania.ppp.det.") && !f.getClassName().startsWith(Desk.class.getName())));
				if (program) {
					throw new Exit(status);
				}
			}
		});
		Thread watcher = new Thread(() -> {
			while (true) {
				try {
					Thread.sleep(50);
					SwingUtilities.invokeAndWait(Desk::answerDialogs);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "dialog answers");
		watcher.setDaemon(true);
		watcher.start();
	}

	private Desk() {
	}

	/** A fresh ~/DET_Data naming a new, empty survey folder, and no answers waiting. */
	public static File fresh() throws Exception {
		for (Window w : Window.getWindows()) {
			SwingUtilities.invokeAndWait(w::dispose);
		}
		delete(DET);
		DET.mkdirs();
		surveys = new File(HOME, "surveys" + (++folders) + "-" + System.nanoTime());
		surveys.mkdirs();
		Properties p = new Properties();
		p.setProperty("workspace", surveys.getAbsolutePath());
		p.setProperty("migrated", "done");
		store(p, new File(DET, "workspace.properties"));
		synchronized (answers) {
			answers.clear();
		}
		seen.clear();
		return surveys;
	}

	public static void answer(Object... more) {
		synchronized (answers) {
			Collections.addAll(answers, more);
		}
	}

	/** Starts the program's main window as MainFrame.main does. */
	public static MainFrame start() throws Exception {
		MainFrame[] frame = new MainFrame[1];
		edt(() -> frame[0] = new MainFrame());
		return frame[0];
	}

	public static Controller controller(MainFrame frame) {
		return (Controller) field(frame, "controller");
	}

	/** Clicks the menu item reached by the labels, e.g. "Dataset", "Save". */
	public static void menu(MainFrame frame, String... path) throws Exception {
		edt(() -> {
			Container level = frame.getFrame().getJMenuBar();
			for (String label : path) {
				level = find(level, label);
				if (level == null) {
					throw new AssertionError("no menu entry " + label);
				}
			}
			JMenuItem item = (JMenuItem) level;
			if (!item.isEnabled()) {
				throw new AssertionError(item.getText() + " is disabled");
			}
			item.doClick(0);
		});
		settle();
	}

	/** Waits until every answer waiting has been given, as a non-modal dialog takes it later. */
	public static void settle() throws Exception {
		for (int i = 0; i < 200; i++) {
			synchronized (answers) {
				if (answers.isEmpty()) {
					break;
				}
			}
			Thread.sleep(50);
		}
		edt(() -> { });
	}

	public static Container find(Container parent, String label) {
		Component[] children = parent instanceof JMenu ? ((JMenu) parent).getMenuComponents() : parent.getComponents();
		for (Component c : children) {
			if (c instanceof JMenuItem && label.equals(((JMenuItem) c).getText())) {
				return (Container) c;
			}
		}
		return null;
	}

	/** Runs the task on the event thread and waits for it; its failures are rethrown. */
	public static void edt(Runnable task) throws Exception {
		Throwable[] failure = new Throwable[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				task.run();
			} catch (Throwable t) {
				failure[0] = t;
			}
		});
		if (failure[0] instanceof Exception) {
			throw (Exception) failure[0];
		} else if (failure[0] != null) {
			throw (Error) failure[0];
		}
	}

	/** A survey archive with the test key family and the item list of the code. */
	public static File sua(String code) throws Exception {
		File sua = new File(HOME, code + "-" + System.nanoTime() + ".sua");
		try (ZipOutputStream zout = new ZipOutputStream(new FileOutputStream(sua))) {
			ZipSupport.addToZip(resource("keyFamily.xml"), zout, "keyFamily.xml");
			ZipSupport.addToZip(resource(code + ".xml"), zout, "itemList.xml");
		}
		return sua;
	}

	public static InputStream resource(String name) {
		return Desk.class.getResourceAsStream("/surveys/" + name);
	}

	/**
	 * Survey > Initialise List > Manually from SUA... with an archive of the code: the archive is
	 * read into the survey folder and the survey initialised as the dialog's Start does, then the
	 * survey details dialog that follows in NC mode is closed with its OK.
	 */
	public static void initialise(MainFrame frame, String code) throws Exception {
		initialise(frame, sua(code));
	}

	public static void initialise(MainFrame frame, File sua) throws Exception {
		answer((Consumer<JDialog>) dialog -> {
			try {
				Controller controller = controller(frame);
				String ws = controller.loadWorkspace();
				ZipSupport.uncompress("keyFamily.xml", ws + File.separator + "keyFamily.xml", sua.getPath());
				ZipSupport.uncompress("itemList.xml", ws + File.separator + "itemList.xml", sua.getPath());
				CodeLists codes = SDMXPPPFamilyReader.parseFile(ws + File.separator + "keyFamily.xml");
				controller.initSurvey(ws + File.separator + "itemList.xml", ws + File.separator + "keyFamily.xml", null,
						codes.getCountries()[0], codes.getCurrency()[0], "", "", "", codes);
				dialog.dispose();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		File list = new File(sua.getPath() + ".list.xml");
		ZipSupport.uncompress("itemList.xml", list.getPath(), sua.getPath());
		XMLItemListReader reader = new XMLItemListReader();
		reader.readSurveyTree(list.getPath());
		if (!reader.getIsPCMode()) {
			answer("OK");
		}
		menu(frame, "Survey", "Initialise List", "Manually from SUA...");
	}

	private static void answerDialogs() {
		for (Window w : Window.getWindows()) {
			if (!(w instanceof JDialog) || !w.isShowing() || handled.containsKey(w)) {
				continue;
			}
			JDialog dialog = (JDialog) w;
			JOptionPane pane = first(dialog, JOptionPane.class);
			if (pane != null) {
				seen.add(dialog.getTitle() + " | " + text(pane.getMessage()));
			}
			Object answer;
			synchronized (answers) {
				answer = answers.poll();
			}
			handled.put(w, true);
			System.err.println("DESK dialog " + dialog.getTitle() + " -> " + answer);
			// Answered later on the event thread, so that a dialog the answer opens is seen too.
			SwingUtilities.invokeLater(() -> give(dialog, answer));
		}
	}

	@SuppressWarnings("unchecked")
	private static void give(JDialog dialog, Object answer) {
		JFileChooser chooser = first(dialog, JFileChooser.class);
		if (answer instanceof Consumer) {
			((Consumer<JDialog>) answer).accept(dialog);
		} else if (chooser != null && answer instanceof File) {
			chooser.setSelectedFile((File) answer);
			chooser.approveSelection();
		} else if (chooser != null) {
			chooser.cancelSelection();
		} else {
			String label = answer == null ? null : answer.toString();
			if (label != null && label.contains("=")) {
				first(dialog, JTextComponent.class).setText(label.substring(label.indexOf('=') + 1));
				label = label.substring(0, label.indexOf('='));
			}
			AbstractButton button = button(dialog, label == null ? "OK" : label);
			if (button == null && label == null) {
				button = button(dialog, null);
			}
			if (button != null) {
				button.doClick(0);
			}
		}
	}

	private static String text(Object message) {
		if (message instanceof Object[]) {
			StringBuilder b = new StringBuilder();
			for (Object o : (Object[]) message) {
				b.append(text(o)).append(' ');
			}
			return b.toString();
		}
		return message instanceof Component ? "" : String.valueOf(message);
	}

	@SuppressWarnings("unchecked")
	public static <T> T first(Container parent, Class<T> type) {
		for (Component c : parent.getComponents()) {
			if (type.isInstance(c)) {
				return (T) c;
			}
			if (c instanceof Container) {
				T found = first((Container) c, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The button with the label, or the first button when the label is null. */
	public static AbstractButton button(Container parent, String label) {
		for (Component c : parent.getComponents()) {
			if (c instanceof AbstractButton && !(c instanceof JMenuItem) && !(c instanceof BasicArrowButton)
					&& (label == null || label.equals(((AbstractButton) c).getText()))) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton found = button((Container) c, label);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The combo boxes of the dialog, in the order they are laid out. */
	public static List<JComboBox<?>> combos(Container parent) {
		List<JComboBox<?>> found = new ArrayList<JComboBox<?>>();
		for (Component c : parent.getComponents()) {
			if (c instanceof JComboBox) {
				found.add((JComboBox<?>) c);
			} else if (c instanceof Container) {
				found.addAll(combos((Container) c));
			}
		}
		return found;
	}

	/** Presses the button with the label in the dialog. */
	public static void click(Container parent, String label) {
		button(parent, label).doClick(0);
	}

	/** The option panes seen whose title or message holds the text. */
	public static boolean saw(String text) {
		synchronized (seen) {
			for (String s : seen) {
				if (s.contains(text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The open survey's folder: <survey folder>/<code>/<year>. */
	public static File surveyDir(String code) {
		return new File(new File(surveys, code), "2024");
	}

	public static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	public static void copy(InputStream in, File to) throws Exception {
		Files.copy(in, to.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static Properties load(File file) throws Exception {
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(file)) {
			p.load(in);
		}
		return p;
	}

	public static void store(Properties p, File file) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			p.store(out, null);
		}
	}

	/** Selects in the survey tree the node of the code (the root for null), as a click does. */
	public static DefaultMutableTreeNode select(MainFrame frame, String code) throws Exception {
		DefaultMutableTreeNode[] found = new DefaultMutableTreeNode[1];
		edt(() -> {
			JTree tree = frame.getTree();
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
			Enumeration<?> nodes = root.breadthFirstEnumeration();
			while (nodes.hasMoreElements() && found[0] == null) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
				Object o = node.getUserObject();
				String c = o instanceof ItemVO ? ((ItemVO) o).getCode() : o instanceof EcpEntryVO ? ((EcpEntryVO) o).getCode() : null;
				if (code == null ? node == root : code.equals(c)) {
					found[0] = node;
				}
			}
			if (found[0] == null) {
				throw new AssertionError("no tree node " + code);
			}
			tree.clearSelection();
			tree.setSelectionPath(new TreePath(found[0].getPath()));
		});
		return found[0];
	}

	/** Types the value into a cell of the shown item's table, as the cell editor hands it on. */
	public static void type(MainFrame frame, Object value, int row, int column) throws Exception {
		edt(() -> table(frame).setValueAt(value, row, column));
	}

	/**
	 * Dataset > Open...: chooses the survey (by name) and the dataset in the dialog, where not
	 * null, and opens it.
	 */
	public static void open(MainFrame frame, String survey, String dataset) throws Exception {
		answer((Consumer<JDialog>) d -> {
			if (survey != null) {
				combos(d).get(0).setSelectedItem(survey);
			}
			if (dataset != null) {
				combos(d).get(2).setSelectedItem(dataset);
			}
			click(d, "Open");
		});
		menu(frame, "Dataset", "Open...");
	}

	/** Shows the root pane of the open survey at the tab of that title; the tab's component. */
	public static Container rootTab(MainFrame frame, String title) throws Exception {
		select(frame, null);
		Container[] tab = new Container[1];
		edt(() -> {
			RootPane root = first(frame.getFrame().getContentPane(), RootPane.class);
			root.setSelectedIndex(root.indexOfTab(title));
			tab[0] = (Container) root.getSelectedComponent();
		});
		return tab[0];
	}

	/** Writes the text into a comments area as typing does: the key release stores it. */
	public static void write(JTextArea area, String text) {
		area.setText(text);
		area.dispatchEvent(new KeyEvent(area, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_A, 'a'));
	}

	/** Types a CGS observation's price, for one reference quantity, into the row. */
	public static void observe(MainFrame frame, int row, String price) throws Exception {
		type(frame, "1", row, 7);
		type(frame, price, row, 6);
	}

	/** The texts of the labels within the container, each followed by '|'. */
	public static String labels(Container c) {
		StringBuilder b = new StringBuilder();
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel) {
				b.append(((JLabel) child).getText()).append('|');
			} else if (child instanceof Container) {
				b.append(labels((Container) child));
			}
		}
		return b.toString();
	}

	/** The observations table of the shown item. */
	public static JTable table(MainFrame frame) {
		return (JTable) field(frame.getItemPane(), "table");
	}

	/** A field of the object, whichever class of its hierarchy declares it. */
	public static Object field(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// look further up
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("no field " + name);
	}

	public static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				delete(c);
			}
		}
		f.delete();
	}
}

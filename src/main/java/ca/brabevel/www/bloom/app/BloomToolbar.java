/*
 * Lays out the main toolbar in a JGoodies form row and keeps its buttons the same size and enabled
 * to match the login state. The constructor places login, create album, add videos, My Photos, My
 * Albums and, for non-pro installs, a Go Pro button in the even columns. Every button is given the
 * widest button's width and the first button's height. Clicking login runs doOnLogin, which swaps
 * the button between login and logout actions. An UpdateLoggedInUserEvent, received through the
 * EventBus subscription, replaces the login button with the person panel in column 2, and
 * showLogin reverses that. getBtnAddVideos creates the videos action, so it must run before
 * setButtons.
 */
package ca.brabevel.www.bloom.app;

import ca.brabevel.www.bloom.action.LogOutAction;
import ca.brabevel.www.bloom.app.rule.BloomRules;
import ca.brabevel.www.bloom.event.UpdateLoggedInUserEvent;
import ca.brabevel.www.bloom.gui.component.DropDownButton2;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.login.LoginAction;
import ca.brabevel.www.bloom.login.LoginPerformedAction;
import ca.brabevel.www.bloom.panel.PersonPanel;
import ca.brabevel.www.bloom.properties.BloomProperties;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.video.action.CreateVideosAction;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.CC;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.bushe.swing.event.annotation.AnnotationProcessor;
import org.bushe.swing.event.annotation.EventSubscriber;

public class BloomToolbar extends JPanel {
	private JButton   btnCreateAlbum;
	private JButton   btnViewMyPictures;

	private JButton   btnLogin;
	private JButton   btnAddVideos;

	private JLabel    lblUser;

	private Bloom               bloom;
	private boolean             login = false;
	private CreateVideosAction  createVideosAction;
	private DropDownButton2           dropDownOperations;
	private PanelBuilder        panelBuilder;
	private PersonPanel         personPanel;
	private JButton btnGoPro;

	private JButton btnMyPhotos;

	private JButton btnMyAlbums;

	public BloomToolbar(Bloom bloom) {
		this.bloom = bloom;
		setName("BloomToolBar");
		setLayout(new BorderLayout());

		// Gap columns surround content columns 2, 4, 6, 8 and 10; the last, column 12, is
		// right-aligned and grows, so with six buttons Go Pro sits at the far right.
		FormLayout layout = new FormLayout(
				"7dlu,p,7dlu,p,5dlu,p,5dlu,p,5dlu,p,5dlu,right:p:grow", "top:p:grow");

		this.panelBuilder = new PanelBuilder(layout);

		btnCreateAlbum = new JButton(bloom.getCreateAlbumAction());
		btnViewMyPictures = new JButton("My Photos");
		btnViewMyPictures.setAction(bloom.getMyPhotosAction());
		btnLogin = new JButton(Resource.getResource("loginButton"));
		btnLogin.setName("Login");
		
		// setAction keeps listeners added by addActionListener, so doOnLogin still runs on every
		// click alongside whichever action is installed later.
		btnLogin.addActionListener(e -> doOnLogin(bloom));
		btnLogin.setAction(new LoginAction(bloom));


		personPanel = new PersonPanel(bloom);
		
		btnGoPro = new JButton(Resource.getResource("buy.now"));
		btnGoPro.addActionListener(e -> Bloom.setURL("http://bloomapp.example/bloom/"));
		
		final List<JComponent> buttons = new ArrayList<>();
		

		btnMyPhotos = new JButton(bloom.getMyPhotosAction());
		btnMyAlbums = new JButton(bloom.getMyAlbumsAction());
		// getBtnAddVideos() also creates createVideosAction here, which setButtons(false) below
		// dereferences.
		JComponent [] buttonsArray = {btnLogin, btnCreateAlbum, getBtnAddVideos(), btnMyPhotos,  btnMyAlbums};
		buttons.addAll(Arrays.asList(buttonsArray));

		if (!BloomProperties.getInstance().isPro()) {
			buttons.add(btnGoPro);
		}

		equalizeButtons(buttons);

		setButtons(false);

		// Buttons go to columns 2, 4, 6, …; six buttons end in column 12.
		int col = 2;
		for (JComponent b : buttons) {
			panelBuilder.add(b, CC.xy(col, 1));
			col += 2;
		}

		add(panelBuilder.getPanel(), BorderLayout.CENTER);
		// Registers updateLoggedIn with the EventBus; without it the login button is never
		// swapped.
		AnnotationProcessor.process(this);
	}

	/**
	 * With a stored token, login is completed at once through LoginPerformedAction. Otherwise the
	 * button alternates: the first click installs a disabled logout action, the next restores the
	 * login action. The login flag flips in both cases.
	 */
	private void doOnLogin(Bloom bloom) {

		if (GeneralProperties.getInstance().hasToken()) {
			LoginPerformedAction act = new LoginPerformedAction(bloom);
			act.onLogin(GeneralProperties.getInstance().getToken());
		} else {
			if (!login) {
				btnLogin.setAction(new LogOutAction(bloom));
				btnLogin.setEnabled(false);
			} else {
				btnLogin.setAction(new LoginAction(bloom));
			}
		}
		login = !login;
		// Re-equalizes only login, create album and the My Photos button made from the text label.
		equalizeButtons(getAllButtons());
		revalidate();
	}
	@EventSubscriber(eventClass=UpdateLoggedInUserEvent.class)
	public void updateLoggedIn(UpdateLoggedInUserEvent e) {
		// The layout change is queued on the Swing event thread, where component trees must be
		// changed.
		EventQueue.invokeLater(new Runnable() {

			@Override
			public void run() {
				Bloom.getUser();
				panelBuilder.getPanel().remove(btnLogin);
				// The person panel takes column 2, the login button's place.
				panelBuilder.add(personPanel, CC.xy(2, 1));

			}
		});
		
	}


	
	private DropDownButton2 buildDropDownButtonMy() {
		Action [] actions = {bloom.getMyPhotosAction(), bloom.getMyAlbumsAction() };
		dropDownOperations = new DropDownButton2(Resource.getResource("toolbar.profile") , Arrays.asList(actions));
		return dropDownOperations;
	}


	public List<JComponent> getAllButtons() {
		List<JComponent> buttons = new ArrayList<>();
		JButton [] buttonsArray = {btnLogin, btnCreateAlbum, btnViewMyPictures};
		buttons.addAll(Arrays.asList(buttonsArray));
		return buttons;
	}

	/**
	 * Each component gets the widest preferred width and the first one's preferred height as both
	 * minimum and preferred size. Widths 80, 120 and 95 all become 120. An empty list throws
	 * IndexOutOfBoundsException.
	 */
	private void equalizeButtons(List<JComponent> buttons) {
		JComponent lastButton = buttons.get(buttons.size() - 1);
		int maxSize = findMaxSize(buttons);
		int h = buttons.get(0).getPreferredSize().height;
		for (JComponent b : buttons) {
			Dimension d = new Dimension(maxSize, h);
			b.setMinimumSize(d);
			b.setPreferredSize(d);
		}
	}

	private int findMaxSize(List<JComponent> components) {
		// Starts from the first element, so that one must not be null; later null entries are
		// skipped.
		int maxSize = components.get(0).getPreferredSize().width;

		for (JComponent b : components) {
			if (b == null) {
				continue;
			}
			if (b.getPreferredSize().width > maxSize) {
				maxSize = b.getPreferredSize().width;

			}
		}
		return maxSize;
	}

	public JButton getBtnLogin() {
		return btnLogin;
	}

	/**
	 * Create album and the two My buttons are enabled only when b is true and the user is logged
	 * in; the videos action follows the album-creation rule alone and ignores b.
	 */
	public void setButtons(boolean b) {
		boolean allowedToCreate = BloomRules.isAllowedToCreateAlbum();

		btnCreateAlbum.setEnabled(b && BloomRules.isLoggedIn());
		createVideosAction.setEnabled(allowedToCreate);
		btnMyPhotos.setEnabled(b && BloomRules.isLoggedIn());
		btnMyAlbums.setEnabled(b && BloomRules.isLoggedIn());

	}

	public JButton getBtnAddVideos() {
		// Creates the button and its action once; later calls return the same button.
		if (btnAddVideos == null) {
			btnAddVideos = new JButton(Resource.getResource("addVideo"));
			createVideosAction = new CreateVideosAction(bloom);
			btnAddVideos.setAction(createVideosAction);
		}
		return btnAddVideos;
	}
	public PersonPanel getPersonPanel() {
		return personPanel;
	}

	public void hideBtnGoPro() {
		btnGoPro.setVisible(false);	

	}

	/**
	 * Reverses updateLoggedIn: the person panel leaves and an enabled login button with a new
	 * LoginAction returns to column 2.
	 */
	public void showLogin() {
		panelBuilder.getPanel().remove(personPanel);
		btnLogin.setEnabled(true);
		btnLogin.setAction(new LoginAction(bloom));
		panelBuilder.add(btnLogin,  CC.xy(2, 1));
	}
}

/*
 * Finishes a Facebook login with a SwingWorker. doInBackground stores the token, shows the busy
 * panel and builds the client. It then loads the user, its picture, its accounts and its groups,
 * and merges them into one account list on the user. done runs on the Swing event thread and
 * either switches the UI to the logged-in state or reports the error and returns to the login
 * panel. After either outcome it may start an automatic update once a day has passed.
 */
package ca.brabevel.www.bloom.login;

import ca.brabevel.www.bloom.action.UpdateAction;
import ca.brabevel.www.bloom.app.Bloom;
import ca.brabevel.www.bloom.app.StatusBar;
import ca.brabevel.www.bloom.ctl.BloomClient;
import ca.brabevel.www.bloom.ctl.BloomState;
import ca.brabevel.www.bloom.event.UpdateLoggedInUserEvent;
import ca.brabevel.www.bloom.i18.Resource;
import ca.brabevel.www.bloom.imaging.ImageUtils;
import ca.brabevel.www.bloom.model.BloomAccount;
import ca.brabevel.www.bloom.model.FacebookUser;
import ca.brabevel.www.bloom.properties.Account;
import ca.brabevel.www.bloom.properties.GeneralProperties;
import ca.brabevel.www.bloom.service.misc.AccountService;
import ca.brabevel.www.bloom.util.gui.DialogUtils;

import com.restfb.types.Group;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

import org.apache.commons.lang.StringUtils;
import org.bushe.swing.event.EventBus;

public class LoginWorker extends SwingWorker<FacebookUser, Void> {


    private Bloom bloom;
    /**
     * Access token received from the login page, also stored as the client session key.
     */
    private String token;
    private final Logger LOG = Logger.getLogger(getClass().getName());

    public LoginWorker(Bloom loginContainer, String token) {
        this.token = token;
        this.bloom = loginContainer;
    }

    @Override
    protected FacebookUser doInBackground() throws Exception {
        AccountService.getInstance();
        BloomClient.setSessionKey(token);
        bloom.getPanelManager().show(BloomState.BUSY);
        BloomClient.buildFirstClientUponLogin(token);
        FacebookUser user = AccountService.getInstance().getLoggedInUser();
        // A failed picture download is only logged, so login continues and the user simply has no
        // icon.
        try{
            if (StringUtils.isNotBlank(user.getPicSquare())) {
                final BufferedImage image = ImageUtils.loadImgFromURL(new URL(user.getPicSquare()), ".jpg");
                ImageIcon imageIcon = new ImageIcon(image);
                user.setIcon(imageIcon);
            }
        }catch(Exception e){
            LOG.log(Level.SEVERE, "Error loading image from URL", e);
        }
        List<BloomAccount> accounts = AccountService.getInstance().loadAccounts();
        List<Group> groups = AccountService.getInstance().loadGroups();
        List<BloomAccount> allAccounts = new ArrayList<>();
        // The logged-in user always comes first in the list, carries the current session key and
        // has editing disabled.
        BloomAccount logged = new BloomAccount();
        logged.setName(user.getFullName());
        logged.setAccessToken(BloomClient.getSessionKey());
        logged.setId(user.getId());
        logged.setEnableEdit(false);
        allAccounts.add(logged);
        allAccounts.addAll(accounts);
        // Each group becomes an account flagged as a group and shares the user's session key
        // instead of a token of its own.
        for (Group group : groups) {
            BloomAccount g =  new BloomAccount();
            g.setName(group.getName());
            g.setAccessToken(BloomClient.getSessionKey());
            g.setGroup(true);
            g.setId(group.getId());
            allAccounts.add(g);
        }
        user.setAccounts(allAccounts);
        return user;
    }

    @Override
    protected void done() {
        try {
            // get() rethrows any failure from doInBackground wrapped in an ExecutionException. The
            // Throwable branch catches it, shows the error and returns to the login panel.
            FacebookUser result  = get();
            Bloom.setUser(result);
            GeneralProperties genProps = GeneralProperties.getInstance();
            EventBus.publish(new UpdateLoggedInUserEvent(genProps.getDefaultAccount()));
            bloom.getMyPhotosAction().setUserId(result.getId());
            bloom.setActionsState(true);
            StatusBar.setStatus(Resource.getResource("connectedAs") + " " + result.getFname());
            bloom.getPanelManager().show(BloomState.UPLOAD_PICS);
            Bloom.getToolBar().setButtons(true);
            GeneralProperties.getInstance().resetToken(false);
            // The user is offered to be remembered only when no token is stored; answering Yes
            // saves the default session key through a new Account.
            if (StringUtils.isBlank(GeneralProperties.getInstance().getToken())){
                int n = JOptionPane.showConfirmDialog(Bloom.getFrame(), Resource.getResource("save.current.user"),
                        "Bloom", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE, Bloom.imageIcon32);
                if (n==JOptionPane.YES_OPTION) {
                    // enable remember last logged in user
                    GeneralProperties.getInstance().setRememberLastLoggedInUser(true);
                    new Account().setToken(BloomClient.getDefaultSessionKey());
                }
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            LOG.log(Level.SEVERE, "Error while logging in ", e);
            DialogUtils.showErrorMessage("There was an error executing the request", e);
            bloom.setBusy(false);
            bloom.getPanelManager().show(BloomState.LOGIN);
            e.printStackTrace();
        }
        // This lies outside the try, so the daily update check runs whether or not login
        // succeeded.
        GeneralProperties props = GeneralProperties.getInstance();
        if (props.isUpdateAutomatically()) {
            long lastUpdate = props.getLastUpdateMillis();
            long now = System.currentTimeMillis();
            if(getNbDays(now, lastUpdate) >= 1) {
                UpdateAction.UpdateWorker worker = new UpdateAction.UpdateWorker(null);
                worker.execute();
            }
        }
    }

    /**
     * Gives the whole days from l1 to l, truncated toward zero by the int cast. For example,
     * 129,600,000 ms is 1.5 days and yields 1, while 23 hours yields 0, so an update needs at
     * least 24 hours since the last one.
     */
    public static int getNbDays(long l, long l1) {
        return (int) ((l - l1) / (1000.0 * 60 * 60 * 24));
    }


}

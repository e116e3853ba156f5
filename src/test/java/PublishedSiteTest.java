/*
 * Publishes a small secure site to a temporary folder, serves it with PHP's built-in server and
 * drives it over HTTP as separate visitors, each with its own session cookie. Setup installs the
 * modules on the account, members and admin pages, sends refused visitors to the account page,
 * publishes, and waits until the server accepts connections. All tests share that one site and
 * server, so data one test writes, such as a sign-up, stays for the others. Visitor.open follows
 * redirects itself so each test can check the final path and status, and form() marks each post
 * with the module's stamp.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.almenix.nfc.api.DNode;
import com.almenix.nfxcomp.pelnevan.bean.SecureBean;
import com.almenix.nfxcomp.pelnevan.module.AdminModule;
import com.almenix.nfxcomp.pelnevan.module.SecurePageModule;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import pelnevan.ProtectedComponent;
import pelnevan.TestSite;

/**
 * The published site (JOBS.md 10): written by the example's site publish, served by PHP's
 * built-in server. Login and sign-up on the account page, a secure page with logout on the
 * members page, the admin page with automatic validation off.
 */
public class PublishedSiteTest {

    /**
     * Started in setup and destroyed after all tests. base is the server's URL with a trailing
     * slash, and the module fields keep each module so form() can read its stamp.
     */
    static Process php;
    static String base;
    static File site;
    static ProtectedComponent login, signup, logout, admin;

    @BeforeClass
    public static void publishAndServe() throws Exception {
        TestSite.reset();
        DNode account = SecureSiteExample.page("account");
        login = SecureSiteExample.install("login", TestSite.assets, account);
        signup = SecureSiteExample.install("signup", TestSite.assets, account);
        SecurePageModule secure = (SecurePageModule) SecureSiteExample.install("securepage", TestSite.assets, TestSite.members);
        // The bean field is private, so reflection reaches it to make the account page the secure
        // page's access-denied page; the first test expects that redirect.
        Field bean = SecurePageModule.class.getDeclaredField("secureBean");
        bean.setAccessible(true);
        ((SecureBean) bean.get(secure)).accessDeniedAssetIndex = TestSite.assets.AddAsset(account);
        logout = SecureSiteExample.install("logout", TestSite.assets, TestSite.members);
        // Automatic validation is switched off below, so a new sign-up stays locked out until an
        // administrator validates it, which the third test relies on.
        admin = SecureSiteExample.install("admin", TestSite.assets, SecureSiteExample.page("admin"));
        ((AdminModule) admin).adminSettings.automaticValidation = false;

        site = Files.createTempDirectory("site").toFile();
        // The site is written into the temporary folder, and the publisher's registered assets are
        // released straight away with onFinalize.
        SecureSiteExample.publishSite(TestSite.assets, site).onFinalize();

        int port;
        // Port 0 lets the system pick a free port. The socket is closed at the end of the try, so
        // PHP can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        base = "http://localhost:" + port + "/";
        // -t makes the published folder the document root. Output and errors are merged and
        // discarded, so nothing needs to read them.
        php = new ProcessBuilder("php", "-S", "localhost:" + port, "-t", site.getPath())
                .redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        // Polls until the server accepts a connection: at most 101 tries with 50 ms pauses, about
        // five seconds. After that the last connection error is thrown and setup fails.
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("localhost", port)) {
                break;
            } catch (IOException notYet) {
                if (i == 100) {
                    throw notYet;
                }
                Thread.sleep(50);
            }
        }
    }

    @AfterClass
    public static void stop() {
        php.destroy();
    }

    @Test(timeout = 60000)
    public void aStrangerIsSentToTheAccessDeniedPageOrRefused() throws Exception {
        // A visitor without a session is redirected from members.php to the account page with
        // denied=1, which shows the access-denied text.
        Visitor stranger = new Visitor();
        String page = stranger.open("members.php", null);
        assertEquals("/account.php?denied=1", stranger.path);
        assertTrue(page, page.contains("Access denied: please log in."));
        // the admin page has no access-denied page: a bare 403
        stranger.open("admin.php", null);
        assertEquals(403, stranger.status);
    }

    @Test(timeout = 60000)
    public void aFieldThatFailsItsErrorEventShowsTheMessageOnTheFormsPage() throws Exception {
        Visitor visitor = new Visitor();
        // A two-letter user name fails the sign-up form's minimum length of 3, which
        // ModuleJobsTest reads from the store entry. The script redirects back to the form's page,
        // which shows the message.
        String page = visitor.open("scripts/signup.php", form(signup, "username=ab&password=secret1&email=ab@example.com"));
        assertEquals("/account.php", visitor.path);
        assertTrue(page, page.contains("The user name is too short."));
    }

    @Test(timeout = 60000)
    public void aNewUserGetsInAfterTheAdminValidatesItAndLogoutLocksThePageAgain() throws Exception {
        Visitor bob = new Visitor();
        // Sign-up writes the customers file, whose header row follows the store's column order.
        bob.open("scripts/signup.php", form(signup, "username=bob&password=secret1&email=bob@example.com"));
        assertEquals("email,username,password,AdminStatus,ValidationFlag",
                Files.readAllLines(new File(site, "scripts/customers.csv").toPath()).get(0));
        // Because automatic validation is off, bob is refused before and after logging in with the
        // right password.
        bob.open("members.php", null);
        assertEquals("/account.php?denied=1", bob.path);
        bob.open("scripts/login.php", form(login, "username=bob&password=secret1"));
        assertEquals("/account.php?denied=1", bob.path);

        Visitor boss = new Visitor();
        // The admin account logs in with admin/admin. Its list shows bob as not validated,
        // together with a validate form that posts to validate.php.
        boss.open("scripts/login.php", form(login, "username=admin&password=admin"));
        String list = boss.open("admin.php", null);
        assertTrue(list, list.contains("<td>bob</td><td>bob@example.com</td><td>no <form method='POST' action='./scripts/validate.php'>"));
        // The same validate post from bob, who is not an administrator, gets a bare 403. Only
        // boss's post marks bob validated and redirects back to admin.php.
        bob.open("scripts/validate.php", form(admin, "username=bob"));
        assertEquals(403, bob.status);
        list = boss.open("scripts/validate.php", form(admin, "username=bob"));
        assertEquals("/admin.php", boss.path);
        assertTrue(list, list.contains("<td>bob</td><td>bob@example.com</td><td>yes</td>"));

        // A wrong password still lands on the access-denied page. The right one now lets bob reach
        // members.php with status 200, until logout ends the session and the page redirects again.
        bob.open("scripts/login.php", form(login, "username=bob&password=wrong"));
        assertEquals("/account.php?denied=1", bob.path);
        bob.open("scripts/login.php", form(login, "username=bob&password=secret1"));
        bob.open("members.php", null);
        assertEquals("/members.php", bob.path);
        assertEquals(200, bob.status);
        bob.open("scripts/logout.php", form(logout, ""));
        bob.open("members.php", null);
        assertEquals("/account.php?denied=1", bob.path);
    }

    static String form(ProtectedComponent module, String fields) {
        // The scripts find a module's settings by its stamp, so every post starts with componentid
        // set to lastChangeStamp. For example, stamp 123 with fields username=bob gives
        // componentid=123&username=bob.
        return "componentid=" + module.lastChangeStamp + "&" + fields;
    }

    /** A browser with its own session: it follows redirects and keeps its session cookie. */
    static class Visitor {
        /**
         * Only the name=value part of the last Set-Cookie is kept and sent back on each request.
         * status and path describe the final response of the redirect chain.
         */
        String cookie;
        int status;
        /** The page shown last, with its query. */
        String path;

        /** Opens the page (posts the form when there is one) and answers what is shown in the end. */
        String open(String page, String form) throws IOException {
            URL url = new URL(base + page);
            while (true) {
                HttpURLConnection c = (HttpURLConnection) url.openConnection();
                // Redirects are followed by hand, so each hop carries the cookie and a cookie set
                // on a redirect response is not lost.
                c.setInstanceFollowRedirects(false);
                if (cookie != null) {
                    c.setRequestProperty("Cookie", cookie);
                }
                // The form is posted only on the first request. Clearing it makes every redirect
                // after that a plain GET.
                if (form != null) {
                    c.setDoOutput(true);
                    c.getOutputStream().write(form.getBytes("UTF-8"));
                    form = null;
                }
                status = c.getResponseCode();
                String set = c.getHeaderField("Set-Cookie");
                if (set != null) {
                    // Attributes after the first semicolon, such as the cookie's path, are not
                    // sent back.
                    cookie = set.split(";")[0];
                }
                String location = c.getHeaderField("Location");
                if (location == null) {
                    // getFile includes the query, so a redirect to account.php?denied=1 leaves
                    // path as /account.php?denied=1.
                    path = url.getFile();
                    // For status 400 and above getInputStream throws, so the body comes from the
                    // error stream. That stream may be null, which gives an empty string.
                    InputStream in = status < 400 ? c.getInputStream() : c.getErrorStream();
                    return in == null ? "" : new String(in.readAllBytes(), "UTF-8");
                }
                // Location may be relative, so it is resolved against the current URL before the
                // next hop.
                url = new URL(url, location);
            }
        }
    }
}

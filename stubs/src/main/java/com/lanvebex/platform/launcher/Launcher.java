/*
 * Stand-in for the platform that loads the applications (the host, not part of this project): see README.
 * Reads the settings, loads the seed into the store, starts Jetty and mounts every application of
 * the build at its @ApplicationPath.
 */
package com.lanvebex.platform.launcher;

import com.lanvebex.platform.store.Store;

import jakarta.servlet.MultipartConfigElement;
import jakarta.ws.rs.ApplicationPath;
import jakarta.ws.rs.core.Application;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

import org.eclipse.jetty.ee10.servlet.ServletContextHandler;
import org.eclipse.jetty.ee10.servlet.ServletHolder;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.glassfish.jersey.server.ResourceConfig;
import org.glassfish.jersey.servlet.ServletContainer;
import org.subethamail.smtp.server.SMTPServer;

public final class Launcher {

    static final Class<?>[] APPLICATIONS = {
        com.lanvebex.ENOCsm.rest.ENOCSRestConfig.class,
        com.lanvebex.ENOCsm.rest.ENOCSRestConfigMove.class,
        com.lanvebex.ENOCsm.rest.ENOCSConfig.class,
        com.lanvebex.ENOCsm.rest.space.ENOCSSynchroSpaceConfig.class,
        com.lanvebex.ENOCsm.rest.drive.ENOCSSynchroDriveConfig.class,
        com.lanvebex.ENOCsm.rest.xbyme.ENOCSSynchro3DByMeConfig.class,
        com.lanvebex.i3dx.rest.service.pno.util.Modeler.class,
    };

    /** The mails that the SMTP server of the launcher received, as they arrived. */
    public static final java.util.List<String> MAILS = new java.util.concurrent.CopyOnWriteArrayList<>();

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        start(System.getProperty("server.host", "127.0.0.1"), Integer.getInteger("server.port", 8080)).join();
    }

    /** Starts the platform on host:port (port 0: any free port) and returns the running server. */
    public static Server start(String host, int port) throws Exception {
        String seed = System.getProperty("seed");
        try (InputStream in = seed == null ? Launcher.class.getResourceAsStream("/seed.txt") : new FileInputStream(seed)) {
            Store.get().load(in);
        }
        if (System.getProperty("mail.smtp.port") == null) {
            startMailServer();
        }
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost(host);
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler handler = new ServletContextHandler(ServletContextHandler.SESSIONS);
        handler.setContextPath("/");
        for (Class<?> type : APPLICATIONS) {
            Application application = (Application) type.getDeclaredConstructor().newInstance();
            String path = type.getAnnotation(ApplicationPath.class).value();
            handler.addServlet(new ServletHolder(new ServletContainer(ResourceConfig.forApplication(application))), path + "/*");
        }
        ServletHolder files = new ServletHolder(new FileServer());
        files.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        handler.addServlet(files, "/fcs/*");
        ServletHolder community = new ServletHolder(new CommunityServer());
        community.getRegistration().setMultipartConfig(new MultipartConfigElement(System.getProperty("java.io.tmpdir")));
        handler.addServlet(community, "/swym/*");
        server.setHandler(handler);
        server.start();
        System.setProperty("server.url", "http://" + host + ":" + connector.getLocalPort());
        if (System.getProperty("service.swym.url") == null) {
            System.setProperty("service.swym.url", System.getProperty("server.url") + "/swym/");
        }
        return server;
    }

    /** An SMTP server on loopback that logs and keeps each mail; the mail settings point at it. */
    private static void startMailServer() throws Exception {
        SMTPServer smtp = SMTPServer.port(0).bindAddress(InetAddress.getLoopbackAddress()).messageHandler((context, from, to, data) -> {
            String mail = "To: " + to + "\n" + new String(data, StandardCharsets.UTF_8);
            MAILS.add(mail);
            System.out.println("Mail received from " + from + " to " + to);
        }).build();
        smtp.start();
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", String.valueOf(smtp.getPortAllocated()));
    }
}

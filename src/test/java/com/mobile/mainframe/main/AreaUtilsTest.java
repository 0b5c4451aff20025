/*
 * Robolectric tests for AreaUtils, which picks the server area, resolves area names, saves the
 * real and last selections, and chooses an app language type. Setup and teardown clear the static
 * AREA_CONFIG and reset BusinessController, and teardown also restores the default locale, so
 * tests do not see each other's state. Helpers build AreaConfig entries whose domain doubles as
 * their IP, and render a list as one comparable string. The tests check getAreaByNet,
 * parsingDomain, isCN, getCurAppLuaType and the built-in or saved area list.
 */
package com.mobile.mainframe.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mobile.common.vo.AreaConfig;
import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * The area names resolve through the hosts file given to the JVM (jdk.net.hosts.file, see
 * src/test/resources/hosts): dispatch.area.example and eu.area.example map to 127.0.0.2, the
 * other area names do not resolve. Nothing is contacted.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaUtilsTest {
    private static final String EU = AreaUtils.SERVER_ADDRESS_EUROPE;
    private static final String CN = AreaUtils.SERVER_ADDRESS_CHINA;
    private InitApplication app;
    private Locale locale;

    @Before
    public void setUp() {
        app = InitApplication.getInstance();
        locale = Locale.getDefault();
        // AREA_CONFIG is static and shared, so it is cleared both before and after each test.
        AreaUtils.AREA_CONFIG = null;
        BusinessController.reset();
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        AreaUtils.AREA_CONFIG = null;
        BusinessController.reset();
    }

    /**
     * Builds an area whose domain also stands as its IP, named "n" plus its type.
     */
    private static AreaConfig area(int type, String domain, int tls) {
        AreaConfig a = new AreaConfig();
        a.setType(type);
        a.setDomain(domain);
        a.setDomainIp(domain);
        a.setTls(tls);
        a.setAreaName("n" + type);
        return a;
    }

    /**
     * Renders each area as "type domain tls name;" so whole lists compare as a single string.
     */
    private static String describe(List<AreaConfig> areas) {
        StringBuilder sb = new StringBuilder();
        for (AreaConfig a : areas) {
            sb.append(a.getType()).append(' ').append(a.getDomain()).append(' ').append(a.getTls())
                    .append(' ').append(a.getAreaName()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void getAreaByNet_matchesDispatchAddress_elseMinus2_minus1WhenDispatchUnresolved() throws Exception {
        assertEquals(0, AreaUtils.getAreaByNet(app));
        AreaConfig real = AreaUtils.getRealSelectAreaConfig(app);
        AreaConfig last = AreaUtils.getLastSelectAreaConfig(app);
        // the auto entry's type stays; the Europe entry's domain and TLS are copied over it
        assertEquals("0 " + EU + " 1", real.getType() + " " + real.getDomain() + " " + real.getTls());
        assertEquals("0 " + EU + " 1", last.getType() + " " + last.getDomain() + " " + last.getTls());
        assertEquals(EU, AreaUtils.AREA_CONFIG.getDomain());

        AreaUtils.saveRealSelectAreaConfig(app, null);
        // In this saved list only the dispatch name resolves, so no other area matches its
        // address. The result is -2 and no real selection is saved.
        AreaUtils.saveAreaConfigs(app, new ArrayList<>(Arrays.asList(
                area(AreaUtils.AREA_AUTO, AreaUtils.SERVER_ADDRESS_PUBLISH, 1), area(AreaUtils.AREA_CHINA, CN, 0),
                area(AreaUtils.AREA_AMARICA, AreaUtils.SERVER_ADDRESS_AMARICA, 0))));
        assertEquals(-2, AreaUtils.getAreaByNet(app));
        assertNull(AreaUtils.getRealSelectAreaConfig(app));

        // Last in this class to resolve the dispatch name: the JDK keeps a failed lookup for
        // networkaddress.cache.negative.ttl (10 s by default).
        Path hosts = Paths.get(System.getProperty("jdk.net.hosts.file"));
        byte[] saved = Files.readAllBytes(hosts);
        try {
            // With the dispatch name replaced, it no longer resolves and the result is -1. The
            // finally block writes the saved bytes back for later tests.
            Files.write(hosts, new String(saved, StandardCharsets.UTF_8)
                    .replace(AreaUtils.SERVER_ADDRESS_PUBLISH, "gone.example").getBytes(StandardCharsets.UTF_8));
            assertEquals(-1, AreaUtils.getAreaByNet(app));
        } finally {
            Files.write(hosts, saved);
        }
    }

    @Test
    public void parsingDomain_savesAndSetsWebServerOnlyWhenAddressChanges() {
        AreaConfig realArea = area(AreaUtils.AREA_EUROPE, EU, 1);
        assertEquals(0, AreaUtils.parsingDomain(app, realArea));
        assertEquals("127.0.0.2", BusinessController.getInstance().getWebServer());
        AreaConfig real = AreaUtils.getRealSelectAreaConfig(app);
        assertEquals(EU + " 127.0.0.2", real.getDomain() + " " + real.getDomainIp());
        assertEquals("127.0.0.2", AreaUtils.getLastSelectAreaConfig(app).getDomainIp());

        // unchanged address: still 0, nothing written
        BusinessController.getInstance().sdkSetWebServer("before");
        // The real selection is cleared so that any new write would show up as non-null below.
        AreaUtils.saveRealSelectAreaConfig(app, null);
        assertEquals(0, AreaUtils.parsingDomain(app, realArea));
        assertEquals("before", BusinessController.getInstance().getWebServer());
        assertNull(AreaUtils.getRealSelectAreaConfig(app));

        // The China name does not resolve, so parsing fails with -1.
        assertEquals(-1, AreaUtils.parsingDomain(app, area(AreaUtils.AREA_CHINA, CN, 0)));
    }

    @Test
    public void isCN_trueForType1OrAutoWithChinaDomain_falseForTestAreaAndOthers() {
        // With nothing saved the result is false. In the cases below, the China type counts
        // whatever its domain, the test type never counts, and the auto type counts only with the
        // China domain.
        assertFalse(AreaUtils.isCN());
        AreaUtils.saveRealSelectAreaConfig(app, area(AreaUtils.AREA_CHINA, AreaUtils.SERVER_ADDRESS_TEST, 0));
        assertTrue(AreaUtils.isCN());
        AreaUtils.saveRealSelectAreaConfig(app, area(AreaUtils.AREA_TEST, CN, 0));
        assertFalse(AreaUtils.isCN());
        AreaUtils.saveRealSelectAreaConfig(app, area(AreaUtils.AREA_AUTO, EU, 1));
        assertFalse(AreaUtils.isCN());

        // no real selection: the last selection decides
        AreaUtils.saveRealSelectAreaConfig(app, null);
        AreaUtils.saveLastSelectAreaConfig(app, area(AreaUtils.AREA_AUTO, CN, 0));
        assertTrue(AreaUtils.isCN());
        AreaUtils.saveLastSelectAreaConfig(app, area(AreaUtils.AREA_TEST, CN, 0));
        assertFalse(AreaUtils.isCN());
    }

    @Test
    public void getCurAppLuaType_chineseByCountry_chinaAreaForcesEnglish_unlistedIsEnglish() {
        // The locale picks the language type: simplified and traditional Chinese get their own
        // types and Italy gets Italian. A China AREA_CONFIG forces English, and an unlisted locale
        // such as Germany also gets English.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        assertEquals(AreaUtils.LUA_CN, AreaUtils.getCurAppLuaType());
        Locale.setDefault(Locale.TRADITIONAL_CHINESE);
        assertEquals(AreaUtils.LUA_CN_F, AreaUtils.getCurAppLuaType());
        Locale.setDefault(Locale.ITALY);
        assertEquals(AreaUtils.LUA_IT, AreaUtils.getCurAppLuaType());
        AreaUtils.AREA_CONFIG = area(AreaUtils.AREA_CHINA, CN, 0);
        assertEquals(AreaUtils.LUA_EN, AreaUtils.getCurAppLuaType());
        AreaUtils.AREA_CONFIG = null;
        Locale.setDefault(Locale.GERMANY);
        assertEquals(AreaUtils.LUA_EN, AreaUtils.getCurAppLuaType());
    }

    @Test
    public void getAreaConfigs_builtInListUntilSaved_thenWhatWasSaved() {
        // The built-in list has ten entries, types 0 to 8 followed by the test entry 1000, each
        // with its fixed domain, TLS flag and name.
        assertEquals("0 dispatch.area.example 1 Automatic;1 cn.area.example 0 China;2 us.area.example 0 America;"
                + "3 eu.area.example 1 Europe;4 mu.area.example 1 India (Mumbai);5 db.area.example 1 Middle East (Dubai);"
                + "6 kr.area.example 1 Korea;7 vn.area.example 1 Vietnam;8 au.area.example 1 Australia;"
                + "1000 " + AreaUtils.SERVER_ADDRESS_TEST + " 0 Test;", describe(AreaUtils.getAreaConfigs(app)));
        // the test entry follows the last selection
        AreaUtils.saveLastSelectAreaConfig(app, area(AreaUtils.AREA_TEST, "my.test.example", 0));
        List<AreaConfig> builtIn = AreaUtils.getAreaConfigs(app);
        // Index 9 is the test entry, and its domain now comes from the saved last selection.
        assertEquals("my.test.example", builtIn.get(9).getDomain());

        ArrayList<AreaConfig> mine = new ArrayList<>(Arrays.asList(area(AreaUtils.AREA_EUROPE, EU, 1),
                area(AreaUtils.AREA_TEST, "my.test.example", 0)));
        AreaUtils.saveAreaConfigs(app, mine);
        // Once a list is saved, getAreaConfigs returns it as saved instead of the built-in list.
        assertEquals(describe(mine), describe(AreaUtils.getAreaConfigs(app)));
    }
}

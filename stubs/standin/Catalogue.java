package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The stand-in's dishes (category "14" fruit, "15" snacks) and home-page banner and icons; pictures it serves itself. */
public class Catalogue {
    public static class Dish {
        public String id, name, category, httpMobImg, commonPrice, flexiblePrice;
        public boolean todaySpecial, nArrival;

        /** The dish as bo.entity.Product reads it. */
        public Map<String, Object> product() {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", id);
            m.put("name", name);
            m.put("httpMobImg", httpMobImg);
            m.put("commonPrice", commonPrice);
            m.put("flexiblePrice", flexiblePrice);
            return m;
        }
    }

    public static final List<Dish> dishes = new ArrayList<>();

    static {
        String[][] seed = {
                // name, category, list price, sale price, today's special, new arrival
                {"红富士苹果", "14", "12.00", "9.90", "1", "0"}, {"海南香蕉", "14", "8.00", "6.50", "0", "1"},
                {"赣南脐橙", "14", "15.00", "12.80", "1", "0"}, {"巨峰葡萄", "14", "18.00", "15.00", "0", "1"},
                {"水晶梨", "14", "10.00", "8.80", "0", "0"}, {"麒麟西瓜", "14", "30.00", "26.00", "0", "0"},
                {"奇异果", "14", "20.00", "16.90", "0", "0"}, {"芒果", "14", "16.00", "13.50", "0", "0"},
                {"草莓", "14", "28.00", "25.00", "0", "0"}, {"哈密瓜", "14", "22.00", "19.90", "0", "0"},
                {"火龙果", "14", "14.00", "11.00", "0", "0"}, {"樱桃", "14", "45.00", "39.00", "0", "1"},
                {"薯片", "15", "7.50", "6.00", "1", "0"}, {"牛肉干", "15", "25.00", "22.00", "0", "1"},
                {"坚果礼包", "15", "39.00", "35.00", "0", "0"}, {"酸奶", "15", "6.00", "5.00", "0", "0"},
        };
        for (String[] s : seed) {
            Dish d = new Dish();
            d.id = Store.nextId();
            d.name = s[0];
            d.category = s[1];
            d.commonPrice = s[2];
            d.flexiblePrice = s[3];
            d.todaySpecial = s[4].equals("1");
            d.nArrival = s[5].equals("1");
            d.httpMobImg = picture("dish" + d.id + ".png", d.category.equals("14") ? Color.ORANGE : Color.YELLOW);
            dishes.add(d);
        }
    }

    /** The home page's two icons (free lunch, market) and its banner items (types webView, img, goodsView). */
    public static final List<Map<String, Object>> icons = new ArrayList<>();
    public static final List<Map<String, Object>> banner = new ArrayList<>();

    static {
        icons.add(item("icon_free_lunch.png", Color.RED, "img", "免费午餐", null, null));
        icons.add(item("icon_market.png", Color.GREEN, "img", "好嘶超市", null, null));
        banner.add(item("banner_news.png", Color.BLUE, "webView", "好嘶动态",
                LunchServer.serveFile("news.html", "<html><body>好嘶新店开张</body></html>".getBytes(UTF_8)), null));
        banner.add(item("banner_img.png", Color.CYAN, "img", "好嘶", null, null));
        Dish d = dishes.get(0);
        banner.add(item("banner_goods.png", Color.ORANGE, "goodsView", d.name, null, d.id));
    }

    /** An AppConfig.Item with its picture served by the stand-in. */
    static Map<String, Object> item(String picture, Color color, String type, String name, String url, String goodsId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("img", picture(picture, color));
        m.put("type", type);
        m.put("name", name);
        m.put("url", url);
        m.put("goodsId", goodsId);
        return m;
    }

    public static Dish byId(String id) {
        for (Dish d : dishes) {
            if (d.id.equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** Serves a small plain picture under name and answers its URL. */
    public static String picture(String name, Color color) {
        try {
            BufferedImage img = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 8; x++) {
                for (int y = 0; y < 8; y++) {
                    img.setRGB(x, y, color.getRGB());
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return LunchServer.serveFile(name, out.toByteArray());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

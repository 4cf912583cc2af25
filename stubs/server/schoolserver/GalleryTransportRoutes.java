package schoolserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import static schoolserver.StubServer.all;
import static schoolserver.StubServer.get;
import static schoolserver.StubServer.response;
import static schoolserver.StubServer.row;
import static schoolserver.StubServer.rows;
import static schoolserver.StubServer.select;

/**
 * Routes of the stub server for the admin's class galleries (the photo list and the photos) and for the
 * transport screen (the buses' positions).
 */
class GalleryTransportRoutes {

    static void register() {
        // The photos of a gallery, by the gallery's name.
        get("classimagelistmobs", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return response("imglist", select(rows("gallery_photos", "gallery", request.arg(0)), "photo"));
            }
        });
        // A gallery photo: a small PNG of one colour, made from the photo's name.
        get("gallery", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                if (row("gallery_photos", "photo", request.arg(0)) == null)
                    return null;
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                Graphics graphics = image.getGraphics();
                graphics.setColor(new Color(request.arg(0).hashCode() & 0xffffff));
                graphics.fillRect(0, 0, 8, 8);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            }
        });
        // Every bus's last position; "response" is an array here.
        get("buslatlog", new StubServer.Route() {
            public Object answer(StubServer.Request request) throws Exception {
                return new JSONObject().put("response", new JSONArray(select(all("buses"), "BusId", "Lat", "Lng"))).toString();
            }
        });
    }
}

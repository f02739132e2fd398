package fts.word2pdf.demo;

import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import conversionservice.ConversionService;
import fts.word2pdf.demo.util.AppConfig;

/**
 * Starts the app on the phone (Robolectric), its storage holding the files of the folder that the
 * system property "pdfs" names, with the conversion service stand-in running; waits for the scan
 * and saves a PNG of the screen. Not a test: README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    @Test
    public void start() throws Exception {
        Phone.newProcess(true);
        // Defaults to the folder "pdfs" in the working directory; it is made absolute so
        // relativize works on the walked paths.
        Path pdfs = new File(System.getProperty("pdfs", "pdfs")).getAbsoluteFile().toPath();
        // Files.walk gives a folder before its contents, so each folder exists before its files
        // are copied; earlier copies are overwritten.
        try (java.util.stream.Stream<Path> files = Files.walk(pdfs)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = Phone.STORAGE.toPath().resolve(pdfs.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        ConversionService service = new ConversionService();
        // The app uploads to the local conversion service, which has to run until the screenshot
        // is drawn.
        AppConfig.uploadUrl = service.uploadUrl();

        // Phone.start settles, so the scan has finished and its rows are on screen.
        View screen = Phone.start().get().getWindow().getDecorView();
        // 720 x 1280 px is the 360 x 640 dp screen of @Config at xhdpi, 2 px per dp.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/screenshots/start.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        service.stop();
        System.out.println("Screenshot of the app: " + png);
    }
}

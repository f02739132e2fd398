package fts.word2pdf.demo.util;

import fts.word2pdf.demo.status.Marker;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * create own implementation of a {@link MultipartEntity} to track a upload
 *
 * the class will contain a marker
 */
public class ProgressMultipartEntity extends MultipartEntity
{
  private ProgressOutputStream progressStream;

  private Marker task;

  /**
   * ProgressOutputStream casts task to ConversionJob, so any other Marker fails when the entity is
   * written.
   */
  public ProgressMultipartEntity(final HttpMultipartMode mode, Marker task) {
    super(mode);
    this.task = task;
  }

  /**
   * create our own progress output stream
   */
  @Override
  public void writeTo(OutputStream outputStream) throws IOException {
      // A new counting stream is made on every call, so writing the entity again counts from zero.
      progressStream = new ProgressOutputStream(outputStream, task);
      super.writeTo(progressStream);
  }
}

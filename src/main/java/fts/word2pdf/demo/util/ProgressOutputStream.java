/*
 * Wraps the stream an upload is written to, passing each byte on to the delegate and keeping a
 * running count of bytes written. After each write it enqueues a clone of the job, carrying that
 * count as uploaded bytes, on the shared ConversionQueue. It wakes threads waiting on the queue's
 * monitor only when the queue was empty just before. close and flush only forward to the delegate.
 */
package fts.word2pdf.demo.util;

import fts.word2pdf.demo.model.ConversionJob;
import fts.word2pdf.demo.queue.ConversionQueue;
import fts.word2pdf.demo.status.Marker;

import java.io.IOException;
import java.io.OutputStream;

/**
 * an OutputStream that reports the number of bytes written
 * to the conversion queue
 */
public class ProgressOutputStream extends OutputStream
{
  private final OutputStream delegate;

  private long bytesWritten = 0L;

  ConversionJob task;
  ConversionQueue taskQueue;

  public ProgressOutputStream(OutputStream outputStream, Marker task)
  {
    this.delegate = outputStream;
    // The Marker must be a ConversionJob, or this cast throws ClassCastException.
    this.task = (ConversionJob)task;
    this.taskQueue = ConversionQueue.getInstance();
  }

  @Override
  public void close() throws IOException {
      delegate.close();
  }

  @Override
  public void flush() throws IOException {
      delegate.flush();
  }

  @Override
  public void write(int oneByte) throws IOException
  {
    delegate.write(oneByte);
    bytesWritten++;
    try {
      // A clone is queued so each update is a snapshot, and the job itself is never changed by
      // progress reporting.
      ConversionJob jobToUpdate = (ConversionJob)task.clone();
      jobToUpdate.setUploadedBytes(bytesWritten);
      // The check comes before enqueue, so only the change from empty to non-empty wakes waiters.
      boolean qWasEmpty = taskQueue.isEmpty();
      taskQueue.enqueue(jobToUpdate);
      if(qWasEmpty) {
        synchronized(taskQueue) {
          taskQueue.notifyAll();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void write(byte[] buffer) throws IOException
  {
      delegate.write(buffer);
      // The whole array length is counted.
      bytesWritten += buffer.length;
      try {
        ConversionJob jobToUpdate = (ConversionJob)task.clone();
        jobToUpdate.setUploadedBytes(bytesWritten);
        boolean qWasEmpty = taskQueue.isEmpty();
        taskQueue.enqueue(jobToUpdate);
        if(qWasEmpty) {
          synchronized(taskQueue) {
            taskQueue.notifyAll();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
  }

  @Override
  public void write(byte[] buffer, int offset, int length) throws IOException
  {
      delegate.write(buffer, offset, length);
      // Only the written length counts: write(buf, 0, 300) on a 1024-byte buffer adds 300.
      bytesWritten += length;
      try {
        ConversionJob jobToUpdate = (ConversionJob)task.clone();
        jobToUpdate.setUploadedBytes(bytesWritten);
        boolean qWasEmpty = taskQueue.isEmpty();
        taskQueue.enqueue(jobToUpdate);
        if(qWasEmpty) {
          synchronized(taskQueue) {
            taskQueue.notifyAll();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
  }
}

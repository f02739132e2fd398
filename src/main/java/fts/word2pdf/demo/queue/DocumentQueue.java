/*
 * Holds FileEntry documents first-in, first-out in one lazily created shared queue. Every access
 * synchronizes on the instance, and enqueue wakes threads waiting on it.
 */
package fts.word2pdf.demo.queue;

import fts.word2pdf.demo.model.FileEntry;

import java.util.ArrayDeque;
import java.util.Queue;

public class DocumentQueue {

    private static DocumentQueue instance;

    private Queue<FileEntry> queue = new ArrayDeque<>();

    private DocumentQueue() {

    }

    public static DocumentQueue getInstance() {
        if (instance == null) {
            instance = new DocumentQueue();
        }

        return instance;
    }

    /**
     * notifyAll wakes every thread waiting on this instance's monitor.
     */
    public synchronized void enqueue(FileEntry doc) {
        queue.add(doc);
        notifyAll();
    }

    /**
     * Returns null rather than blocking when no document is queued.
     */
    public synchronized FileEntry dequeue() {
        return queue.poll();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }
}

/*
 * Holds ConversionJobs in first-in, first-out order in one lazily created shared queue. enqueue,
 * dequeue and isEmpty all synchronize on the instance.
 */
package fts.word2pdf.demo.queue;

import fts.word2pdf.demo.model.ConversionJob;

import java.util.ArrayDeque;
import java.util.Queue;

public class ConversionQueue {

    /**
     * Created on the first getInstance call without locking.
     */
    private static ConversionQueue instance;

    private Queue<ConversionJob> queue = new ArrayDeque<>();

    private ConversionQueue() {

    }

    public static ConversionQueue getInstance() {
        if (instance == null) {
            instance = new ConversionQueue();
        }

        return instance;
    }

    /**
     * Every access holds this queue's lock, and each enqueue wakes the worker.
     */
    public synchronized void enqueue(ConversionJob doc) {
        queue.add(doc);
        notifyAll();
    }

    /**
     * Returns null instead of waiting when the queue is empty.
     */
    public synchronized ConversionJob dequeue() {
        return queue.poll();
    }

    public synchronized boolean isEmpty() {
        return queue.isEmpty();
    }
}

package com.jieli.jl_rcsp.impl;

import android.os.Handler;
import android.os.Looper;

import com.jieli.jl_rcsp.task.TaskListener;
import com.jieli.jl_rcsp.task.contacts.DeviceContacts;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Part of the simulated watch (SimulatedWatch) behind the JieLi RCSP library: the watch features
 * the phone sets with custom commands {0xFF, id, sub-command, ...}: the stock watch list (0x21:
 * 0 query, 1 remove, 2 add or update; at most what the phone sends), the SOS number (0x20: {length,
 * number}; empty clears it), and the phone book the phone
 * writes (UpdateContactsTask). It keeps their state and
 * answers from it, as {id, sub-command, ...}.
 */
public final class SimulatedWatchFeatures {
    public static final int CUSTOM_STOCK = 0x21;
    public static final int CUSTOM_SOS = 0x20;

    private static final SimulatedWatchFeatures instance = new SimulatedWatchFeatures();

    public static SimulatedWatchFeatures get() {
        return instance;
    }

    /** A stock on the watch: code, name, price, change, change rate, as the phone sent them. */
    public static final class Stock {
        public final String code, name, price, change, rate;

        Stock(List<String> items) {
            code = items.get(0);
            name = items.get(1);
            price = items.get(2);
            change = items.get(3);
            rate = items.get(4);
        }
    }

    private final List<Stock> stocks = new ArrayList<>();
    private final List<DeviceContacts> contacts = new ArrayList<>();
    private String sosContact = "";

    private SimulatedWatchFeatures() {
    }

    /** Forgets every feature's state (tests). */
    public synchronized void reset() {
        stocks.clear();
        contacts.clear();
        sosContact = "";
    }

    /** The number the watch calls in an emergency; empty: none. */
    public synchronized String getSosContact() {
        return sosContact;
    }

    /** The contacts the watch keeps (its phone book), in order. */
    public synchronized List<DeviceContacts> getContacts() {
        return new ArrayList<>(contacts);
    }

    /** The phone writes its contact list (UpdateContactsTask): the watch keeps it in place of its own. */
    public void writeContacts(List<DeviceContacts> list, TaskListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!SimulatedWatch.get().isConnected()) {
            if (listener != null) main.post(() -> listener.onError(SimulatedWatch.ERR_NOT_CONNECTED, "device is not connected"));
            return;
        }
        synchronized (this) {
            contacts.clear();
            contacts.addAll(list);
        }
        if (listener != null) main.post(() -> {
            listener.onBegin();
            listener.onProgress(100);
            listener.onFinish();
        });
    }

    // contacts: the phone reads the watch's phone book (ReadContactsTask): the list it keeps, or an error while not connected.
    public void readContacts(com.jieli.jl_rcsp.interfaces.OnOperationCallback<List<DeviceContacts>> callback) {
        Handler main = new Handler(Looper.getMainLooper());
        if (!SimulatedWatch.get().isConnected()) {
            main.post(() -> callback.onFailed(new com.jieli.jl_rcsp.model.base.BaseError(SimulatedWatch.ERR_NOT_CONNECTED, "device is not connected")));
            return;
        }
        List<DeviceContacts> list = getContacts();
        main.post(() -> callback.onSuccess(list));
    }

    /** The stocks the watch shows, in order. */
    public synchronized List<Stock> getStocks() {
        return new ArrayList<>(stocks);
    }

    /** The watch keeps a stock of its own (tests set the list the watch starts with). */
    public synchronized void putStock(String code, String name, String price, String change, String rate) {
        receive(new byte[]{(byte) 0xFF, CUSTOM_STOCK, 2}, List.of(code, name, price, change, rate));
    }

    /** The watch tells the phone which stocks it shows (as it answers a query). */
    public void reportStocks() {
        byte[] list;
        synchronized (this) {
            list = receive(new byte[]{(byte) 0xFF, CUSTOM_STOCK, 0}, List.of());
        }
        SimulatedWatch.get().sendCustomCommand(list);
    }

    /** The watch opens its stock page and asks the phone for fresh quotes. */
    public void openStockPage() {
        SimulatedWatch.get().sendCustomCommand(new byte[]{CUSTOM_STOCK, 3, 0});
    }

    /** A custom command from the phone {0xFF, id, ...}: the answer, or null when it is not one of these features'. */
    synchronized byte[] answer(byte[] data) {
        if (data.length < 3) return null;
        int id = data[1] & 0xFF;
        if (id == CUSTOM_SOS) {
            int length = data[2] & 0xFF;
            if (data.length >= 3 + length) sosContact = new String(data, 3, length, StandardCharsets.UTF_8);
            return null;
        }
        if (id != CUSTOM_STOCK) return null;
        List<String> items = readItems(data, 3);
        return receive(data, items);
    }

    private byte[] receive(byte[] data, List<String> items) {
        int sub = data[2];
        if (sub == 0) {
            List<String> codes = new ArrayList<>();
            for (Stock s : stocks) codes.add(s.code);
            return pack(new byte[]{CUSTOM_STOCK, 0, (byte) codes.size()}, codes);
        }
        if (sub == 1 && items.size() == 1) {
            boolean removed = stocks.removeIf(s -> s.code.equals(items.get(0)));
            return new byte[]{CUSTOM_STOCK, 1, (byte) (removed ? 0 : 1)};
        }
        if (sub == 2 && items.size() == 5) {
            Stock stock = new Stock(items);
            int index = indexOf(stock.code);
            if (index >= 0) stocks.set(index, stock); else stocks.add(stock);
            return new byte[]{CUSTOM_STOCK, 2, 0};
        }
        return new byte[]{CUSTOM_STOCK, (byte) sub, 1};
    }

    private int indexOf(String code) {
        for (int i = 0; i < stocks.size(); i++) if (stocks.get(i).code.equals(code)) return i;
        return -1;
    }

    /** Items as a length byte and their UTF-8 bytes, from pos to the end. */
    private static List<String> readItems(byte[] data, int pos) {
        List<String> items = new ArrayList<>();
        while (pos < data.length) {
            int length = data[pos] & 0xFF;
            if (pos + 1 + length > data.length) break;
            items.add(new String(data, pos + 1, length, StandardCharsets.UTF_8));
            pos += 1 + length;
        }
        return items;
    }

    private static byte[] pack(byte[] head, List<String> items) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(head, 0, head.length);
        for (String item : items) {
            byte[] bytes = item.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        return out.toByteArray();
    }
}

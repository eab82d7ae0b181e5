/*
 * Bound service that routes a command through its registered handlers in registration order. It
 * returns a Bundle whose success flag tells whether any handler took the command, and clients in
 * the same process reach it through LocalBinder.
 */
package service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import callback.CommandCallback;

import handler.CommandHandler;

import java.util.ArrayList;
import java.util.List;

public class CommandService extends Service {
    private final List<CommandHandler> handlers = new ArrayList<>();

    public void registerHandler(CommandHandler handler) {
        handlers.add(handler);
    }

    public Bundle handleCommand(String commandName, Bundle args, CommandCallback callback) {
        boolean handled = false;
        for (CommandHandler handler : handlers) {
            // The short-circuit stops calling handlers once one returns true. With handlers
            // answering false, true, X, the third is never asked, and an empty list gives success
            // false.
            handled = handled || handler.handleCommand(this, commandName, args, callback);
        }
        Bundle result = new Bundle();
        result.putBoolean("success", handled);
        return result;
    }

    public TokenStore getTokenStore() {
        return new TokenStore(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    public class LocalBinder extends Binder {
        public CommandService getService() {
            return CommandService.this;
        }
    }
}

// Stand-in for the Ali TV SDK's listener interfaces, with the methods callbackactivity overrides.
package com.de.aligame.core.api;

public class Listeners {
    public interface IInitListener {
        void onInitFinish();

        void onInitError(String details);
    }

    public interface IPayListener {
        void onSuccess(String title, int amount);

        void onCancel(String title, int amount);

        void onError(String title, int amount, String details);

        void onError(String errorCode, String errorMsg);
    }
}

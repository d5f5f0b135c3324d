/*
 * Binds a MessageView to the base presenter and adds no behaviour of its own. Its unInit is empty.
 */
package message.presenter;

import app.message.view.MessageView;
import app.mvp.PresenterContract;

import com.lc.base.BasePresenter2;

public class MessagePresenter extends BasePresenter2<MessageView> implements PresenterContract {
    public MessagePresenter(MessageView view) {
        super(view);
    }

    @Override
    public void unInit() {

    }
}

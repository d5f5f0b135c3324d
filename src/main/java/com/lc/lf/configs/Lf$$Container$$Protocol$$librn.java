/*
 * Builds a list of 15 Protocol entries split between group "rn" (6) and group "common" (9), each
 * binding one handler class to a name. Each entry gets setOnline(true) and setSticky(true) before
 * it is added. The constructor fills the ArrayList once in source order, and provideProtocols
 * hands back that same list.
 */
package com.lc.lf.configs;

import java.util.ArrayList;
import java.util.Collection;

import protocolprovider.ProtocolProvider;
import protocol.Protocol;

public final class Lf$$Container$$Protocol$$librn implements ProtocolProvider {
  private Collection<Protocol> protocols;

  public Lf$$Container$$Protocol$$librn() {
    protocols = new ArrayList<>();
    protocols.add(Protocol.create(
            fendenex.RnLog.class,
            "rn",
            "log")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            fendenex.RnSetResult.class,
            "rn",
            "setResult")
            .setOnline(true)
            .setSticky(true));

    // startModule appears twice in this list, here under "rn" with RnStartModule and again under
    // "common" with CommonStartModule, so the name alone does not tell the two entries apart; the
    // group string does.
    protocols.add(Protocol.create(
            fendenex.RnStartModule.class,
            "rn",
            "startModule")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            fendenex.RnSyncBundleJs.class,
            "rn",
            "syncBundleJs")
            .setOnline(true)
            .setSticky(true));

    // First entry in the common group; entries of both groups are interleaved in one list, so
    // group membership comes only from the second argument, not from position.
    protocols.add(Protocol.create(
            rncommon.DismissLoading.class,
            "common",
            "dismissLoading")
            .setOnline(true)
            .setSticky(true));

    // Handler classes come from several packages while the group is chosen per entry; exitApp is
    // in "rn" even though its class is in app.dispatch, and exitRnContainer next is in "common".
    protocols.add(Protocol.create(
            app.dispatch.ExitAppExecute.class,
            "rn",
            "exitApp")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.appstore.ExitRnContainerExecutor.class,
            "common",
            "exitRnContainer")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            rnpage.GetCurRnPageExecute.class,
            "common",
            "getCurRNPage")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            rncommon.IsVisibleContainer.class,
            "common",
            "isVisibleContainer")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            rncommon.RnNotice.class,
            "rn",
            "notice")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            app.bridge.executor.PostNoticeExecutor.class,
            "common",
            "postNoticeToRN")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            rncommon.PushRnContainer.class,
            "common",
            "pushRNContainer")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            rncommon.ShowLoading.class,
            "common",
            "showLoading")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            rncommon.ShowRnPopView.class,
            "common",
            "showRNPopView")
            .setOnline(true)
            .setSticky(true));

    protocols.add(Protocol.create(
            rncommon.CommonStartModule.class,
            "common",
            "startModule")
            .setOnline(true)
            .setSticky(true));

  }

  /**
   * Returns the constructor's list itself, so changes a caller makes to it persist in this
   * provider and show up on every later call.
   */
  @Override
  public Collection<Protocol> provideProtocols() {
    return protocols;
  }
}

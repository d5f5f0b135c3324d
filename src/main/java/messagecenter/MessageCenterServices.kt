/*
 * Static lookups for message-centre services. Each getter resolves its provider by router path
 * every time it is called, with no caching here, and casts the result to its interface.
 */
package messagecenter

import router.Router

class MessageCenterServices {

    companion object {
        /**
         * The cast is to a non-null type, so a path that resolves to null or to another type
         * throws here instead of returning null.
         */
        fun getMessageCenterProvider(): MessageCenterNavigator {
            return Router.getInstance()
                .build("/messageCenterApi/provider/MessageCenterProvider")
                .navigation() as MessageCenterNavigator
        }

        /** The message centre's provider, as getMessageCenterProvider gives it. */
        fun getInstance(): MessageCenterNavigator = getMessageCenterProvider()

        /**
         * Does the same router lookup as getMessageParser.
         */
        fun getParseService(): MessageParser = getMessageParser()

        /** The message tab's pages. */
        fun getUiService(): MessageUiService = MessageUiService

        fun getMessageParser(): MessageParser{
            return Router.getInstance()
                .build("/messageCenterApi/provider/MessageParserProvider")
                .navigation() as MessageParser
        }
    }
}

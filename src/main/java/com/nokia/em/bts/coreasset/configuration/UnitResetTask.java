package com.nokia.em.bts.coreasset.configuration;

import com.nokia.em.bts.coreasset.CoreAssetUtil;
import com.nokia.em.bts.coreasset.message.UnitRequestMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.ErrorMessage;
import com.nokia.em.bts.rp.master.tool.BackgroundTask;

import java.util.Vector;

@SuppressWarnings("unchecked")
class  UnitResetTask extends BackgroundTask{

    final int unitId;

    final ConfigurationManager manager;

    /**
     * instantiates a new UnitResetTask
     * @param manager owning configuration manager
     * @param unitId id to reset
     */

    UnitResetTask(final ConfigurationManager manager, final int unitId) {
        super();
        this.manager = manager;
        this.unitId = unitId;
    }

    /** {@inheritDoc} */


    @Override
    protected Object construct() {

        if (CoreAssetUtil.isOffline()) {

            manager.log.debug(UnitResetTask.messages[2]);

            final ConfigurationUnit config = (ConfigurationUnit) manager.getUnit(unitId);

            if (config != null) {

                final Vector<ConfigListener> listeners = (Vector<ConfigListener>) config.getListeners().clone();

                for (int i = 0; i < listeners.size(); i++) {
                    listeners.elementAt(i).errorOccurred(85);
                }//end of for (int i=0; i<listeners.size(); i++)
            }//end of if (config != null)

            return Boolean.TRUE;
        }//end of if (CoreAssetUtil.isOffline())

        boolean returnValue = false;

        final ConfigurationUnit config = (ConfigurationUnit) manager.getUnit(unitId);

        if (config != null) {

            final Vector<ConfigListener> list = (Vector<ConfigListener>) config.getListeners().clone();

            final int session = manager.connection.createScenario();

            final UnitRequestMessage request = new UnitRequestMessage(session, unitId);

            manager.connection.sendToBTS(request);

            final BtsMessage message = manager.connection.receiveFromBTS(session);

            manager.connection.deleteScenario(session);

            if (message instanceof  ErrorMessage) {

                final ErrorMessage error = (ErrorMessage) message;

                if (error.isSuccess()) {

                    returnValue = true;

                    manager.handleUnitReset(unitId);

                    for (int i = 0; i < list.size(); i++) {
                        list.elementAt(i).unitReset();
                    }

                }//end of if (error.isSuccess())
                else {

                    for (int i = 0; i < list.size(); i++) {
                        list.elementAt(i).errorOccurred(error.getErrorCode());
                    }

                }//end of else -> if (error.isSuccess())
            }//end of if (message instanceof  ErrorMessage)
            else {

                for (int i = 0; i < list.size(); i++)
                    list.elementAt(i).errorOccurred(28);

            }//end of else -> if (message instanceof  ErrorMessage)
        }//end of if (config != null)
        else {
            manager.log.debug(messages[1] + unitId + messages[0]);
        }//end of else -> if (config != null)

        return returnValue;
    }//end of protected Object construct()

    private static final int[] KEY = { 22, 79, 40, 24, 105 };

    private static final String messages[] = { decode(""), decode(""), decode("") };

    /* Decodes a string masked with KEY. */
    private static String decode(final String encoded) {
        final char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ KEY[i % KEY.length]);
        }
        return new String(chars).intern();
    }
}

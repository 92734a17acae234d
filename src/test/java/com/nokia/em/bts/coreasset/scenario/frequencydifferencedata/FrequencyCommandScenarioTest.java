/*
 * Covers the three single-command frequency scenarios: reset, step and analysis. Each one sends
 * its own request class and reports the reply to the Recorder of FrequencyDifferenceScenarioTest.
 * An accepting reply yields scenarioStarted, a refusal yields setState(5), and no answer yields
 * setState(2). The reset case also checks that a factory bound to TRS stamps that node on the
 * message.
 */
package com.nokia.em.bts.coreasset.scenario.frequencydifferencedata;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import com.nokia.em.bts.coreasset.scenario.ScenarioFactory;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig.FrequencyBand;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceConfig.FrequencyRange;
import com.nokia.em.bts.coreasset.scenario.frequencydifferencedata.FrequencyDifferenceScenarioTest.Recorder;
import com.nokia.em.bts.rp.master.connection.BtsConnection;
import com.nokia.em.bts.rp.master.message.BtsMessage;
import com.nokia.em.bts.rp.master.message.BtsMessage.NodeType;
import com.nokia.em.bts.rp.master.message.ErrorMessage;

import org.junit.jupiter.api.Test;

class FrequencyCommandScenarioTest {

    private final BtsConnection connection = new BtsConnection();

    private final Recorder listener = new Recorder();

    private final ScenarioFactory factory = new ScenarioFactory(connection);

    @Test
    void resetAcceptedReportsStarted() throws Exception {
        // Only this factory is bound to TRS; the other tests use the default factory field.
        new ScenarioFactory(connection, NodeType.TRS).createFrequencyDifferenceReset(listener).start();
        BtsMessage sent = connection.nextSent(5000);
        assertInstanceOf(FrequencyResetRequest.class, sent);
        assertEquals(NodeType.TRS, sent.getNodeType());
        connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), true, 0));
        assertEquals("scenarioStarted", listener.next());
    }

    @Test
    void stepRefusedReportsState5() throws Exception {
        factory.createFrequencyDifferenceStep(listener, 3).start();
        BtsMessage sent = connection.nextSent(5000);
        assertInstanceOf(FrequencyStepRequest.class, sent);
        // The refusal code 41 is not passed on. The listener learns only state 5.
        connection.reply(sent.getScenarioId(), new ErrorMessage(sent.getScenarioId(), false, 41));
        assertEquals("setState 5", listener.next());
    }

    @Test
    void analysisUnansweredReportsState2() throws Exception {
        // Empty anonymous band and range are enough, because the test checks only the request
        // class and the state reported when no answer comes.
        factory.createFrequencyDifferenceAnalysisWithoutOptions(listener, new FrequencyBand() { },
                new FrequencyRange() { }).start();
        BtsMessage sent = connection.nextSent(5000);
        assertInstanceOf(FrequencyAnalysisRequest.class, sent);
        connection.noAnswer(sent.getScenarioId());
        assertEquals("setState 2", listener.next());
    }
}

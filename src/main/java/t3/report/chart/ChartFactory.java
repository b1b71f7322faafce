package t3.report.chart;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.scene.chart.CategoryAxis;
import javafx.scene.chart.Chart;
import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.PieChart;
import javafx.scene.chart.StackedBarChart;
import javafx.scene.chart.XYChart;

import t3.report.schema.ArrayElementNode;
import t3.report.schema.SchemaField;
import t3.utils.Strings2;

/**
 * Creates the JavaFX charts of the type distributions of a schema analysis. Charts are made
 * without animation, so they can be rendered to images at once.
 */
public class ChartFactory
{
    private final int width;
    private final int height;
    private final boolean legendVisible;

    /**
     * @param width chart width.
     * @param height chart height.
     * @param legendVisible whether the charts show a legend.
     */
    public ChartFactory( final int width, final int height, final boolean legendVisible )
    {
        this.width = width;
        this.height = height;
        this.legendVisible = legendVisible;
    }

    /**
     * @return a pie chart of the types the values of the field take.
     */
    public Optional<Chart> createChart( final SchemaField field )
    {
        PieChart chart = new PieChart();

        for( ArrayElementNode type : field.getChildren() )
            chart.getData().add( new PieChart.Data( type.getTypeName() + " " + Strings2.formatPercent( type.getProbability() ), type.getProbability() ) );

        return Optional.of( this.setUp( chart, chartTitle( field ).get() ) );
    }

    /**
     * @return a stacked bar chart of the fields inside the instance: per field the share of
     *         instances holding it, split by the field's type; empty when no field is inside.
     */
    public Optional<Chart> createChart( final ArrayElementNode node )
    {
        List<SchemaField> fields = node.getChildren();

        if( fields.isEmpty() )
            return Optional.empty();

        CategoryAxis axis = new CategoryAxis( FXCollections.observableArrayList( fields.stream().map( SchemaField::getName ).collect( Collectors.toList() ) ) );
        StackedBarChart<String, Number> chart = new StackedBarChart<>( axis, new NumberAxis( "%", 0, 100, 10 ) );
        Map<String, XYChart.Series<String, Number>> series = new LinkedHashMap<>();

        for( SchemaField field : fields )
            for( ArrayElementNode type : field.getChildren() )
                series.computeIfAbsent( type.getTypeName(), (t) -> new XYChart.Series<>( t, FXCollections.observableArrayList() ) )
                    .getData().add( new XYChart.Data<>( field.getName(), 100 * field.getProbability() * type.getProbability() ) );

        chart.getData().addAll( series.values() );
        return Optional.of( this.setUp( chart, chartTitle( node ).get() ) );
    }

    private Chart setUp( final Chart chart, final String title )
    {
        chart.setTitle( title );
        chart.setAnimated( false );
        chart.setLegendVisible( this.legendVisible );
        chart.setPrefSize( this.width, this.height );
        chart.setMaxSize( this.width, this.height );
        return chart;
    }

    public static Optional<String> chartTitle( final SchemaField field )
    {
        return Optional.of( "Types of " + field.getPath() );
    }

    /**
     * @return the title of the instance's chart, empty when it has no chart.
     */
    public static Optional<String> chartTitle( final ArrayElementNode node )
    {
        if( node.getChildren().isEmpty() )
            return Optional.empty();

        return Optional.of( node.isRoot() ? "Fields of the root document" : "Fields of " + node.getTypeName() + " " + node.getPath() );
    }
}
